/*
 * Encrypts and decrypts UTF-8 strings with one fixed AES key in ECB mode, exchanging Base64 text.
 */
package com.garvoza.sdk.devkit.security

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 与服务端约定的 AES/ECB/PKCS5Padding，结果 Base64(NO_WRAP)
 */
object AesUtil {

    /**
     * 16 UTF-8 bytes, so the cipher is AES-128.
     */
    private const val KEY = "gvzpassenger2019"
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    fun aesEncrypt(plain: String): String {
        val bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * Null input gives null; bad Base64 or bad padding throws.
     */
    fun aesDecrypt(cipherText: String?): String? {
        if (cipherText == null) {
            return null
        }
        val bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP))
        return String(bytes, Charsets.UTF_8)
    }

    /**
     * Each call gets a new Cipher, so concurrent callers never share one.
     */
    private fun cipher(mode: Int): Cipher {
        return Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
        }
    }
}
