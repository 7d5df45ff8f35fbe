/*
 * Holds a group of images with a comma-separated width/height string and a list of image entries.
 * Each entry serves the zoom-image preview through IThumbViewInfo and can be written to and
 * rebuilt from a Parcel.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class SingleObjectImg {
    private String widthHeight;
    private List<Imgbean> imgbean;

    public SingleObjectImg() {
        // Defaults to "175,273" and an empty list, so getImgbean returns a non-null list unless
        // setImgbean is given null.
        this.widthHeight = "175,273";
        this.imgbean = new ArrayList<>();
    }

    public String getWidthHeight() {
        return widthHeight;
    }

    public void setWidthHeight(String widthHeight) {
        this.widthHeight = widthHeight;
    }

    public List<Imgbean> getImgbean() {
        return imgbean;
    }

    public void setImgbean(List<Imgbean> imgbean) {
        this.imgbean = imgbean;
    }

    public static class Imgbean implements IThumbViewInfo {
        private String img;
        /**
         * Width and height default to "0" and are not written to the Parcel, so an entry rebuilt
         * from a Parcel has "0" for both.
         */
        private String width = "0", height = "0";

        public Imgbean() {
        }

        /**
         * Reads fields in the order writeToParcel writes them, image string then bounds; the two
         * must stay in step.
         */
        Imgbean(Parcel in) {
            img = in.readString();
            mBounds = in.readParcelable(Rect.class.getClassLoader());
        }
        /**
         * Rectangle returned by getBounds; null until set or read from a Parcel.
         */
        private Rect mBounds;

        public Rect getmBounds() {
            return mBounds;
        }

        public void setmBounds(Rect bounds) {
            this.mBounds = bounds;
        }

        public String getImage() {
            return img;
        }

        public void setImage(String image) {
            img = image;
        }

        public String getImgW() {
            return width;
        }

        public void setImgW(String v) {
            width = v;
        }

        public String getImgH() {
            return height;
        }

        public void setImgH(String v) {
            height = v;
        }

        @Override
        public String getUrl() {
            return img;
        }

        @Override
        public String getVideoUrl() {
            // These entries carry no video, so the preview interface gets an empty string rather
            // than null.
            return "";
        }

        @Override
        public Rect getBounds() {
            return mBounds;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img);
            dest.writeParcelable(mBounds, flags);
        }
        /**
         * Used by Parcel to rebuild Imgbean entries through the Parcel constructor.
         */
        public static final Parcelable.Creator<Imgbean> CREATOR = new Parcelable.Creator<Imgbean>() {
            @Override
            public Imgbean createFromParcel(Parcel in) {
                return new Imgbean(in);
            }

            @Override
            public Imgbean[] newArray(int size) {
                return new Imgbean[size];
            }
        };

    }
}
