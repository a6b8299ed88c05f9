/*
 * Lets the user edit their profile (name, gender, emergency contact and avatar) and save it
 * through AccountViewModel. Profile data arrives from the view model's user LiveData and fills the
 * form. A new avatar is picked with Matisse, cropped to a square with UCrop, and the cropped
 * file's local path is kept in avatarUrl. Save sends the form, that path and the loaded user back
 * to the view model. Its loading LiveData shows or hides an upload dialog, and its result LiveData
 * closes the screen.
 */
package com.garvoza.service.personal.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garvoza.service.personal.R
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.widget.dialog.TipDialog
import com.garvoza.sdk.repository.dao.User
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Route(path = "/personal/account")
class AccountFragment : AppFragment() {

    /**
     * Request codes that tell the picker result apart from the crop result in onActivityResult.
     */
    private val REQUEST_PIC_CHOOSE = 1
    private val REQUEST_PIC_CROP = 2

    /**
     * Built on first use and needs mActivity, so it can only be reached once the fragment is
     * attached.
     */
    private val tipDialog by lazy {
        TipDialog.Builder(mActivity!!)
                .setIconType(1)
                .setTipWord("上传中")
                .create()
    }

    private lateinit var viewModel: AccountViewModel

    /**
     * Stays null unless a crop succeeds, so saving without a new picture sends null and the model
     * keeps the current avatar.
     */
    private var avatarUrl: String? = null
    /**
     * The last user delivered by the view model; passed back unchanged on save.
     */
    private var user: User? = null


    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_account
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.title)
                .setText(R.string.p_edit_account)
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }

        viewModel.getUser().observe(this@AccountFragment, Observer<User?> {
            if (it != null) updateUser(it)
        })
        // Any emission, null included, pops the screen, so the view model must post here only once
        // saving has finished.
        viewModel.mUpRes.observe(this@AccountFragment, Observer<Int?> {
            run {
                fragmentManager?.popBackStack()
            }
        })
        // Value 1 shows the dialog and 2 hides it; null and every other value leave it as it is.
        viewModel.mLoadingRes.observe(this@AccountFragment, Observer {
            run {
                if (it != null && it == 1) {
                    tipDialog.show()
                } else if (it != null && it == 2) {
                    tipDialog.dismiss()
                }
            }
        })


        view!!.findViewById<TextView>(R.id.save).setOnClickListener {
            // gender: 2 = man, 1 = madam
            val gender = if (view!!.findViewById<RadioButton>(R.id.man).isChecked) 2 else 1
            viewModel.putInfo(user, avatarUrl, view!!.findViewById<EditText>(R.id.name).text.toString(), gender, view!!.findViewById<EditText>(R.id.urgentName).text.toString(),
                    view!!.findViewById<EditText>(R.id.urgentPhone).text.toString())
        }

        view!!.findViewById<ImageView>(R.id.avatar).setOnClickListener {
            choicePic()
        }
        // Starts the user load whose result reaches updateUser through the observer above.
        viewModel.updateUser(false)
    }

    private fun updateUser(user: User) {
        this.user = user
        view!!.findViewById<EditText>(R.id.name).setText(user.userName)
        // Only gender 1 selects madam, so 0, 2 or any other value shows as man.
        if (user.gender == 1) {
            view!!.findViewById<RadioButton>(R.id.madam).isChecked = true
        } else {
            view!!.findViewById<RadioButton>(R.id.man).isChecked = true
        }
        // Safe call, so a layout without a phone view leaves the number unshown instead of failing
        // here.
        view!!.findViewById<TextView>(R.id.phone)?.text = user.userPhone
        view!!.findViewById<EditText>(R.id.urgentName).setText(user.urgentName)
        view!!.findViewById<EditText>(R.id.urgentPhone).setText(user.urgentPhone)
        // Shows the server avatar; a later crop replaces it with the local file.
        loadAvatar(user.userAvatar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Matisse is limited to one item, so only the first URI is read and sent to cropping.
            if (requestCode == REQUEST_PIC_CHOOSE) {
                val result = Matisse.obtainResult(data)
                if (result != null) {
                    val uri = result[0]
                    if (uri != null) openCropActivity(uri)
                }
            } else if (requestCode == REQUEST_PIC_CROP) {
                val output = UCrop.getOutput(data)
                if (null != output && !TextUtils.isEmpty(output.path)) {
                    // The preview and the saved path both come from the crop output, so what is
                    // shown matches what would be uploaded.
                    loadAvatar(output.path)
                    avatarUrl = output.path
                }
            }
        }
    }

    /**
     * Takes either a remote URL or a local file path; shows the default head while it loads and
     * crops the image to a circle.
     */
    private fun loadAvatar(path: String?) {
        val bt = Glide.with(activity)
                .load(path)
                .placeholder(R.mipmap.main_default_head)
        bt.bitmapTransform(CropCircleTransformation(activity!!))
        bt.into(view!!.findViewById<ImageView>(R.id.avatar))
    }

    private fun openCropActivity(uri: Uri) {
        // The file name is JPEG_ followed by the date and time to the second, so two crops in the
        // same second reuse the same cache file name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val imageFileName = "JPEG_$timeStamp.jpg"
        val options = UCrop.Options()
        // Quality 10 out of 100 keeps the uploaded file small at the cost of image quality.
        options.setCompressionQuality(10)
        options.setToolbarColor(Color.parseColor("#176EB9"))
        options.setStatusBarColor(Color.parseColor("#176EB9"))
        // The output goes into the app cache directory, and the 1:1 ratio makes the avatar square.
        UCrop.of(uri, Uri.fromFile(File(XAPP.instance().ctx().cacheDir, imageFileName)))
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .start(XAPP.instance().ctx(), this, REQUEST_PIC_CROP);
    }


    private fun choicePic() {
        // RxPermissions emits one Boolean that is true only when all three permissions are
        // granted.
        RxPermissions(mActivity!!)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        Matisse.from(this@AccountFragment)
                                .choose(MimeType.allOf())
                                .capture(true)
                                .captureStrategy(CaptureStrategy(false, XAPP.instance().ctx().packageName + ".fileProvider"))
                                .countable(false)
                                .maxSelectable(1)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(GlideEngine())
                                .forResult(REQUEST_PIC_CHOOSE)
                    } else {
                        // When permission is refused, the user gets a toast and is sent to this
                        // app's system settings.
                        if (mActivity != null) {
                            Toast.makeText(mActivity!!, "请开启应用权限", Toast.LENGTH_SHORT).show()
                            SysUtil.toSelfSetting(mActivity!!)
                        }
                    }
                }
    }


    override fun onDetach() {
        // Dismisses the upload dialog so it does not outlive the fragment's activity.
        tipDialog.dismiss()
        super.onDetach()
    }
}
