/*
 * A Parcelable with no fields: writeToParcel writes nothing and createFromParcel returns a new
 * empty instance, so a parcel round trip carries no data.
 */
package com.mivorio.dev678369.app708360;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
private AudioItem() {}

AudioItem(byte ignored)
{
  this();
}

public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
{
  @Override
  public final AudioItem createFromParcel(Parcel parcel)
  {
    return new AudioItem((byte) 0);
  }

  @Override
  public final AudioItem[] newArray(int size)
  {
    return new AudioItem[size];
  }
};

@Override
public int describeContents() {
    return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {

}
}
