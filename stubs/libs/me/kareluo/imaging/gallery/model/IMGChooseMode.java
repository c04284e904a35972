// Stand-in in stubs/ for the outside library class me.kareluo.imaging.gallery.model.IMGChooseMode.
// Here it only carries the single-choose flag to IMGGalleryActivity (built with the nested
// Builder); Parcelable so it can travel in the gallery's start intent.
package me.kareluo.imaging.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IMGChooseMode implements Parcelable {

    private final boolean singleChoose;

    private IMGChooseMode(boolean singleChoose) {
        this.singleChoose = singleChoose;
    }

    public boolean isSingleChoose() {
        return singleChoose;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(singleChoose ? 1 : 0);
    }

    public static final Creator<IMGChooseMode> CREATOR = new Creator<IMGChooseMode>() {
        @Override
        public IMGChooseMode createFromParcel(Parcel in) {
            return new IMGChooseMode(in.readInt() != 0);
        }

        @Override
        public IMGChooseMode[] newArray(int size) {
            return new IMGChooseMode[size];
        }
    };

    public static class Builder {
        private boolean singleChoose;

        public Builder setSingleChoose(boolean singleChoose) {
            this.singleChoose = singleChoose;
            return this;
        }

        public IMGChooseMode build() {
            return new IMGChooseMode(singleChoose);
        }
    }
}
