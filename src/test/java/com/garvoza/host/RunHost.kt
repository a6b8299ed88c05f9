/*
 * Keeps its own activity stack of Screen entries and a map of running services. run() passes stdin
 * lines through a queue to command(), and tick() runs between polls and after each command. Each
 * tick advances the paused main looper by the real time since the last tick and draws the top
 * windows. It then fires due alarms, runs started and stopped services, launches requested
 * activities, removes finished ones, and prints new toasts and windows. tap, type, scroll and
 * touch all locate views through find(), which searches topWindows() from the top-most window
 * down.
 */
package com.garvoza.host

import android.app.Activity
import android.app.AlarmManager
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.eclipse.paho.android.service.MqttService
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Runs the app as a phone does (Application, launcher Activity, main looper in real time) and does the part of a
 * phone that Robolectric leaves to its caller: starting the Activities and Services the app starts, results, back,
 * permission prompts, alarms. The user's input comes as lines from stdin (or the file -Drun.input):
 * tap <id name|text>, type <id name> <text>, back, wait <ms>, screen, shot <file.png>,
 * pick <file> (answers the content picker), scroll <id name|text>, op <stub command>, quit.
 * Not a test (surefire does not pick it): started by ./run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class RunHost {

    /**
     * One entry of the host's back stack. requestCode and caller are kept so a finishing
     * activity's result can reach the activity that started it; caller is null when requestCode is
     * negative.
     */
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int, val caller: Activity?) {
        val activity: Activity get() = controller.get()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Activity stack, bottom first; the last element is the foreground activity.
     */
    private val stack = ArrayList<Screen>()
    /**
     * Running services keyed by class name, so repeated starts of one class reach the same
     * instance.
     */
    private val services = HashMap<String, ServiceController<out Service>>()
    /**
     * Window roots already announced. It is pruned to the current roots on each tick, so a window
     * that closes and opens again is announced again.
     */
    private val windows = HashSet<View>()
    /**
     * Count of toasts already printed, used as an index into shownToasts.
     */
    private var toasts = 0
    /**
     * The pending ACTION_GET_CONTENT request and the activity that made it, held until pick
     * answers.
     */
    private var picking: Pair<Intent, Activity>? = null
    /**
     * Start id passed to onStartCommand, increased by one per start.
     */
    private var startId = 0
    /**
     * Time of the last looper catch-up; each tick advances the looper by now minus this value.
     */
    private var last = System.nanoTime()

    companion object {
        @BeforeClass
        @JvmStatic
        fun device() {
            Host.server()
            Host.location(System.getenv("RUN_LOCATION") ?: Host.LOCATION)
        }
    }

    @Test
    fun run() {
        // The MQTT service is bound, not started, so it is registered here under its class name; a
        // later start of that class reuses this controller.
        services[MqttService::class.java.name] = Host.mqttService()
        // requestCode -1 marks the launcher activity as not started for a result, so it gets no
        // caller.
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, -1)
        val input = LinkedBlockingQueue<String>()
        // Reading stdin blocks, so a daemon thread feeds the queue the main loop polls. End of
        // input enqueues quit, so the loop also ends when a run.input file is exhausted.
        thread(isDaemon = true) {
            val file = System.getProperty("run.input")
            (if (file != null) File(file).bufferedReader() else System.`in`.bufferedReader()).forEachLine { input.put(it) }
            input.put("quit")
        }
        while (true) {
            // Polling every 30 ms keeps the looper ticking while no command arrives; a null line
            // only ticks.
            val line = input.poll(30, TimeUnit.MILLISECONDS)
            tick()
            if (line != null && !command(line.trim())) break
        }
    }

    private fun command(line: String): Boolean {
        // Echoes each command when input does not come from an interactive console, for example a
        // run.input file, so the log shows what was done.
        if (System.console() == null) println("> $line")
        val cmd = line.substringBefore(' ')
        // Everything after the first space, or empty when there is none; type splits it again into
        // an id and the text.
        val arg = line.substringAfter(' ', "").trim()
        when (cmd) {
            "", "#" -> Unit
            "tap" -> tap(arg)
            "type" -> type(arg.substringBefore(' '), arg.substringAfter(' ', ""))
            "back" -> back()
            "wait" -> {
                // A non-numeric argument waits 0 ms. Otherwise the loop ticks about every 30 ms
                // until the time has passed, so timers and animations run meanwhile.
                val end = System.nanoTime() + (arg.toLongOrNull() ?: 0) * 1_000_000
                while (System.nanoTime() < end) {
                    Thread.sleep(30)
                    tick()
                }
            }
            "screen" -> screen()
            "shot" -> shot(file(arg))
            "pick" -> pick(file(arg))
            "scroll" -> scroll(arg)
            "touch" -> touch(arg.split(' '))
            "op" -> op(arg)
            "quit" -> return false
            else -> println("[host] commands: tap <id name|text>, type <id name> <text>, back, wait <ms>, screen, shot <file.png>, pick <file>, scroll <id name|text>, touch <id name|text> <x 0..1> <y 0..1>, op <command>, quit")
        }
        // A final tick lets the looper and the host handle whatever the command triggered before
        // the next line is read.
        tick()
        return true
    }

    /** The main looper catches up with real time, then the host does what the app asked for meanwhile. */
    private val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

    /**
     * Services and activities are handled after the looper runs, so requests made by code that
     * just ran are seen in the same tick. announce comes last so it reports windows opened by
     * those steps.
     */
    private fun tick() {
        val now = System.nanoTime()
        // Advancing by exactly the elapsed real time makes delayed messages run as on a device;
        // for example, a 500 ms postDelayed runs once about 500 ms of real time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last))
        last = now
        topWindows().forEach { it.draw(frame) } // as a display draws each frame: drawer and scroll animations go on
        fireAlarms()
        startedServices()
        startedActivities()
        finishedActivities()
        announce()
    }

    private fun launch(intent: Intent, requestCode: Int) {
        // Resolves the activity class from the manifest. An intent nothing handles is treated as
        // the content picker when it asks for content with a request code, and is otherwise
        // reported and dropped.
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null) {
            if (intent.action == Intent.ACTION_GET_CONTENT && requestCode >= 0) {
                // The request is attributed to the current top activity, so the stack must not be
                // empty here.
                picking = intent to stack.last().activity
                return println("[host] content picker open: answer with pick <file>")
            }
            println("[host] no activity here for $intent")
            return
        }
        val under = stack.lastOrNull()
        // Follows a device's order: the old top pauses, setup() takes the new one through create,
        // start and resume, and only then does the old top stop.
        under?.controller?.pause()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name, true, javaClass.classLoader) as Class<Activity>
        // A caller is recorded only for requestCode >= 0, so activities started with a plain
        // startActivity deliver no result.
        val screen = Screen(Robolectric.buildActivity(type, intent), intent, requestCode, if (requestCode >= 0) under?.activity else null)
        stack.add(screen)
        println("[activity] ${type.simpleName}")
        screen.controller.setup()
        under?.controller?.stop()
    }

    private fun startedActivities() {
        while (true) {
            // Drains every activity start recorded since the last tick. Permission requests are
            // answered by allow instead of launching anything.
            val started = shadowOf(app).nextStartedActivityForResult ?: break
            if (started.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) allow(started.intent) else launch(started.intent, started.requestCode)
        }
        shadowOf(app).clearNextStartedActivities()
    }

    /** Finished activities leave; the one below the top comes back and gets the result it asked for. */
    private fun finishedActivities() {
        // Iterates over a copy because entries are removed inside the loop. A finishing activity
        // anywhere in the stack is removed, not only the top one.
        for (screen in stack.toList()) {
            if (!screen.activity.isFinishing) continue
            val wasTop = screen === stack.last()
            stack.remove(screen)
            println("[activity] ${screen.activity.javaClass.simpleName} finished")
            val under = stack.lastOrNull()
            // Only when the finishing activity was on top does the one below restart and later
            // resume; removing a lower activity leaves the current top running.
            if (wasTop) {
                screen.controller.pause()
                under?.controller?.restart()
            }
            // The result is delivered only if the caller is still on the stack. For example, when
            // A starts B for a result and B finishes, A receives B's resultCode and resultIntent
            // before it resumes.
            if (screen.caller != null && stack.any { it.activity === screen.caller }) {
                val result = shadowOf(screen.activity)
                shadowOf(screen.caller).receiveResult(screen.intent, result.resultCode, result.resultIntent)
            }
            if (wasTop) under?.controller?.resume()?.topActivityResumed(true)
            // Stopped and destroyed only after the result has been taken from its shadow.
            screen.controller.stop().destroy()
            if (stack.isEmpty()) println("[host] no activity left")
        }
    }

    /** Robolectric records the services the app starts and stops; here they run. */
    private fun startedServices() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            // Starts whose intent has no component class are skipped.
            val name = intent.component?.className ?: continue
            // The first start of a class creates the service; later starts reuse it and only call
            // onStartCommand again.
            val controller = services.getOrPut(name) {
                println("[service] ${name.substringAfterLast('.')}")
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(name, true, javaClass.classLoader) as Class<Service>, intent).create()
            }
            controller.get().onStartCommand(intent, 0, ++startId)
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            // stopService destroys and forgets the instance, so a later start creates a new one.
            services.remove(intent.component?.className)?.destroy()
        }
        // Services that stopped themselves with stopSelf are destroyed and removed as well.
        services.entries.removeIf { (_, controller) -> shadowOf(controller.get()).isStoppedBySelf.also { if (it) controller.destroy() } }
    }

    /** The system's permission prompt (Activity.requestPermissions starts it for a result): the user allows. */
    private fun allow(request: Intent) {
        // A request without permission names gets no answer.
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) ?: return
        shadowOf(app).grantPermissions(*names)
        println("[permission] allowed ${names.joinToString { it.substringAfterLast('.') }}")
        // Every requested permission is reported granted, in the order it was asked for, in the
        // extras that onRequestPermissionsResult is built from.
        val result = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
        // The answer goes to the current top activity, taken to be the one that asked.
        shadowOf(stack.last().activity).receiveResult(request, Activity.RESULT_OK, result)
    }

    /** Due alarms go off (RTC ones by the real clock: the app's own code reads it). */
    private fun fireAlarms() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        for (alarm in alarms.scheduledAlarms) {
            // RTC alarms compare against wall-clock time. Elapsed alarms compare against
            // SystemClock.elapsedRealtime(), which the looper catch-up in tick advances.
            val rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP
            // Every alarm in the scheduled list whose trigger time is at or before now is fired in
            // this pass.
            if (alarm.triggerAtMs <= if (rtc) System.currentTimeMillis() else SystemClock.elapsedRealtime()) alarms.fireAlarm(alarm)
        }
    }

    /**
     * Prints each toast once, tracked by the toasts counter: custom-view toasts by their texts,
     * plain ones by the shadow's text field. It then prints each new window root that is not some
     * activity's decor view, such as a dialog or popup.
     */
    private fun announce() {
        val shown = shadowOf(app).shownToasts
        while (toasts < shown.size) {
            val toast = shown[toasts++]
            println("[toast] " + (toast.view?.let { texts(it) } ?: ReflectionHelpers.getField<String>(Shadow.extract<Any>(toast), "text")))
        }
        val roots = WindowManagerGlobal.getInstance().windowViews
        // Drops windows that have closed, so a dialog shown again later is announced anew.
        windows.retainAll(roots.toSet())
        for (root in roots) {
            if (windows.add(root) && stack.none { it.activity.window.decorView === root }) println("[window] ${windowName(root)}: ${texts(root)}")
        }
    }

    /** The top activity's window, then the windows (dialogs, popups) shown over it. */
    private fun topWindows(): List<View> {
        val top = stack.lastOrNull()?.activity ?: return emptyList()
        // Keeps only shown windows whose context unwraps to the top activity, so windows belonging
        // to activities lower in the stack are left out.
        val roots = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown && it !== top.window.decorView && owner(it.context) === top }
        return listOf(top.window.decorView) + roots
    }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's themed context, until an Activity is
     * found, or returns null when none is.
     */
    private fun owner(context: Context): Activity? = context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let { owner(it) }

    /**
     * Names a window by its dialog class, else its activity class, else its window title, else its
     * root view's class.
     */
    private fun windowName(root: View): String = ShadowDialog.getShownDialogs().firstOrNull { it.window?.decorView === root }?.javaClass?.simpleName
        ?: stack.firstOrNull { it.activity.window.decorView === root }?.activity?.javaClass?.simpleName
        ?: (root.layoutParams as? WindowManager.LayoutParams)?.title?.toString() ?: root.javaClass.simpleName

    /** Views in a window, the top-most (last drawn) first. */
    private fun views(view: View, into: MutableList<View> = ArrayList()): List<View> {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return into
        // Children are visited last-first and each parent is added after them; for example, a
        // container with children a and b yields b, a, container.
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) views(view.getChildAt(i), into)
        into.add(view)
        return into
    }

    /**
     * Shown and at least partly inside the visible screen area.
     */
    private fun visible(view: View) = view.isShown && view.getGlobalVisibleRect(Rect())

    /**
     * Reversed so that parents come before their children and siblings appear in child order.
     * Blank texts are dropped and the rest are joined with " | ".
     */
    private fun texts(root: View) = views(root).reversed().mapNotNull { (it as? TextView)?.text?.toString()?.takeIf { t -> t.isNotBlank() } }
        .joinToString(" | ")

    /**
     * Views without an id, or whose id is not a resource entry, give null instead of throwing.
     */
    private fun idName(view: View): String? = if (view.id <= 0) null else try {
        view.resources.getResourceEntryName(view.id)
    } catch (e: android.content.res.Resources.NotFoundException) {
        null
    }

    /**
     * Non-empty TextView text, else the content description, so image buttons can be matched by
     * their description.
     */
    private fun textOf(view: View): String? = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        ?: view.contentDescription?.toString()

    /** The first view matching [what] by id name, then text, then text containing it: top window first, visible ones first. */
    private fun find(what: String): View? {
        // Three passes of decreasing strictness: exact id name, exact trimmed text, then
        // substring. In each pass a match on screen beats one that is only shown. Windows are
        // searched top-most first, so a dialog's view wins over the activity underneath.
        val tests = listOf<(View) -> Boolean>({ idName(it) == what }, { textOf(it)?.trim() == what }, { textOf(it)?.contains(what) == true })
        for (root in topWindows().reversed()) {
            val all = views(root)
            for (test in tests) {
                (all.firstOrNull { visible(it) && test(it) } ?: all.firstOrNull { it.isShown && test(it) })?.let { return it }
            }
        }
        return null
    }

    private fun tap(what: String) {
        var view = find(what) ?: return println("[tap] nothing shown matches \"$what\"")
        // Climbs to the nearest clickable ancestor; for example, a label inside a clickable row
        // taps the row.
        while (!view.isClickable) view = view.parent as? View ?: return println("[tap] \"$what\" is not clickable")
        if (!view.isEnabled) return println("[tap] \"$what\" is disabled")
        view.performClick()
    }

    private fun type(id: String, text: String) {
        val view = find(id) as? TextView ?: return println("[type] no text field \"$id\"")
        // No key events are sent: setText replaces the whole content at once, which notifies any
        // TextWatchers.
        view.requestFocus()
        view.text = text
    }

    /** Back goes to the top window: a dialog or popup takes the key, else the activity's onBackPressed. */
    private fun back() {
        val top = topWindows().lastOrNull() ?: return
        val activity = stack.last().activity
        // The activity's own window goes through onBackPressed; a dialog or popup on top receives
        // a KEYCODE_BACK down and up pair instead.
        if (top === activity.window.decorView) return activity.onBackPressed()
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    private fun screen() {
        val windows = topWindows()
        if (windows.isEmpty()) return println("[screen] no activity")
        for (root in windows) {
            println("== ${windowName(root)}")
            dump(root, 1)
        }
    }

    private fun dump(view: View, depth: Int) {
        // Hidden or off-screen views are skipped together with their children.
        if (!visible(view)) return
        val id = idName(view)
        val text = textOf(view) ?: (view as? TextView)?.hint?.let { "hint: $it" }
        // Only views with an id, some text or hint, or a click handler get a line. Other views are
        // flattened, and their children stay at the same depth.
        val shown = id != null || text != null || view.isClickable
        // Each line holds the id, the class, the quoted text with newlines escaped, and "(tap)"
        // when the view is clickable and enabled; for example, "phoneClose ImageView (tap)".
        if (shown) println("  ".repeat(depth) + listOfNotNull(id, view.javaClass.simpleName, text?.let { "\"${it.replace("\n", "\\n")}\"" },
                "(tap)".takeIf { view.isClickable && view.isEnabled }).joinToString(" "))
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), if (shown) depth + 1 else depth)
    }

    /** A picture of the top screen: the activity's window, then the windows over it where their gravity puts them. */
    private fun shot(file: File) {
        val windows = topWindows()
        val base = windows.firstOrNull() ?: return println("[shot] no activity")
        // The canvas takes the size of the activity window, so parts of overlay windows beyond it
        // are clipped.
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (root in windows) {
            val params = root.layoutParams as WindowManager.LayoutParams
            // A window with FLAG_DIM_BEHIND darkens everything drawn so far; for example,
            // dimAmount 0.6 gives black at alpha 153.
            if (root !== base && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val at = Rect()
            // Places each window inside the base rect by its gravity and x/y offsets; for example,
            // a 200x100 CENTER window on a 360x640 base lands at (80, 270).
            Gravity.apply(params.gravity, root.width, root.height, Rect(0, 0, base.width, base.height), params.x, params.y, at)
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[shot] $file ${bitmap.width}x${bitmap.height}")
    }

    /**
     * Relative names resolve against the run.dir property, or against the working directory when
     * it is unset.
     */
    private fun file(name: String) = File(name).let { if (it.isAbsolute) it else File(System.getProperty("run.dir", "."), name) }

    /** The system's content picker: the user picks [file]; the app that asked gets its Uri. */
    private fun pick(file: File) {
        val (intent, caller) = picking ?: return println("[pick] no content picker open")
        // Cleared before answering, so a second pick without a new request reports that no picker
        // is open.
        picking = null
        // Answers with RESULT_OK and a file Uri as the data, delivered to the activity that made
        // the request.
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** A swipe up over [what]: its content moves up by the view's height. */
    private fun scroll(what: String) {
        val view = find(what) ?: return println("[scroll] nothing shown matches \"$what\"")
        // scrollBy acts on the matched view itself, so the match has to be the scrolling
        // container, not a child inside it.
        view.scrollBy(0, view.height)
    }

    /** A finger's tap at a point of a view (wheels, stars): x and y as fractions of its width and height. */
    private fun touch(args: List<String>) {
        val view = find(args[0]) ?: return println("[touch] nothing shown matches \"${args[0]}\"")
        // Fractions scale the view's size; for example, 0.5 0.5 on a 200x40 view touches (100, 20)
        // in view coordinates.
        val (x, y) = Pair(view.width * args[1].toFloat(), view.height * args[2].toFloat())
        val time = SystemClock.uptimeMillis()
        // DOWN and UP share one timestamp with no MOVE between them, giving a zero-length tap at
        // that point.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    /** The operator's side of the backend stand-in: GET /stub/<command>. */
    private fun op(command: String) {
        // The text before "?" becomes the path and the rest the query; for example, "op codes?x=1"
        // requests /stub/codes?x=1. The URI constructor quotes illegal characters, and
        // toASCIIString encodes any non-ASCII ones.
        val uri = URI("http", null, "127.0.0.1", Host.HTTP_PORT, "/stub/" + command.substringBefore('?'), command.substringAfter('?', "").ifEmpty { null }, null)
        val connection = URL(uri.toASCIIString()).openConnection() as HttpURLConnection
        // A status of 400 or above is read from the error stream, so its body is printed instead
        // of getInputStream throwing.
        val body = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
        println("[op] $body")
    }
}
