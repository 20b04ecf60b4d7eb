/*
 * Holds one album entry, either a single path or a list of paths with name, time, format and
 * title, plus flags for whether it is chosen and whether its choose control shows. It also
 * flattens itself into a Parcel so Android components can pass it along. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.yk.camera.excellentshooting.ui.translation

import android.os.Parcel
import android.os.Parcelable

data class YPhotoAlbumBean(
    var path:String?=null,
    var isChoose:Boolean=false,
    var isShowChoose:Boolean=true,
    var name:String?=null,
    var time:String?=null,
    var format:String?=null,
    var paths:MutableList<String>?=null,
    var title:String?=null,
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(path)
        // Parcel has no direct boolean call here, so each flag goes in as 1 or 0 and is read back
        // as true when nonzero.
        out.writeInt(if(isChoose) 1 else 0)
        out.writeInt(if(isShowChoose) 1 else 0)
        out.writeString(name)
        out.writeString(time)
        out.writeString(format)
        out.writeStringList(paths)
        out.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<YPhotoAlbumBean> {
        override fun createFromParcel(parcel: Parcel): YPhotoAlbumBean {
            // Values are read by position in the exact order writeToParcel wrote them; changing
            // one side without the other gives fields the wrong values.
            return YPhotoAlbumBean(
                parcel.readString(),
                parcel.readInt()!=0,
                parcel.readInt()!=0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<YPhotoAlbumBean?> {
            return arrayOfNulls(size)
        }
    }

}
