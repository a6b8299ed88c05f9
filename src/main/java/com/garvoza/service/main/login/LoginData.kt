/*
 * Carries the login state between the login fragments as a Parcelable bundle argument. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, with isFactor
 * stored as one byte. Any new field must therefore go at the same position in both.
 */
package com.garvoza.service.main.login

import android.os.Parcel
import android.os.Parcelable

class  LoginData():Parcelable {
    lateinit var phone:String
    lateinit var country:String
    /**
     * When true, a successful checkPs hands over to PicCodeFragment instead of logging in
     * directly.
     */
    var isFactor:Boolean=false
    var code:Int = 0
    var fromInputPS:Int = 0 //1 从输入密码过来 2 从忘记密码过来
    /**
     * InputPsViewModel sets it after a successful check when isFactor is true; otherwise it stays
     * null.
     */
    var password:String? =null

    constructor(parcel:Parcel) : this () {
        phone = parcel.readString()
        country = parcel.readString()
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        isFactor = parcel.readByte() != 0.toByte()
        code = parcel.readInt()
        fromInputPS = parcel.readInt()
        password = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(country)
        parcel.writeByte(if (isFactor) 1 else 0)
        parcel.writeInt(code)
        parcel.writeInt(fromInputPS)
        parcel.writeString(password)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the Creator under that field name when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<LoginData> {
        override fun createFromParcel(parcel: Parcel): LoginData {
            return LoginData(parcel)
        }

        override fun newArray(size: Int): Array<LoginData?> {
            return arrayOfNulls(size)
        }
    }


}
