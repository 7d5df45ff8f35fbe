/*
 * Holds an owner's entries in two levels: an outer list of day groups, each with month and day
 * text and its own list of entries. Each entry also keeps a list of Imgbean items built on the
 * client. Each Imgbean wraps one image url and thumbnail bounds and implements IThumbViewInfo and
 * the Parcelable methods, so it can be passed along as a parcel. The bounds stay null until
 * setmBounds is called, so set them before handing items on.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.enitity.IThumbViewInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * An owner's album entries grouped by day.
 */
public class AlbumPersonCenterBean {
    /**
     * Null when unset, and each group's inner list may be null as well.
     */
    private List<ListBeanX> list;

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX {
        /**
         * Month and day are text in the reply's own format, so grouping or sorting by them needs
         * parsing.
         */
        private String month;
        private String day;
        private List<ListBean> list;

        public String getMonth() {
            return month;
        }

        public String getDay() {
            return day;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String mid;
            private String title;
            private String content;
            private String remark;
            private String file_type;
            private String cover;
            private String video;
            private String share_date;
            /**
             * May be null rather than empty, so guard before indexing.
             */
            private List<String> images;

            public String getId() {
                return id;
            }

            public String getMid() {
                return mid;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getRemark() {
                return remark;
            }

            public String getFile_type() {
                return file_type;
            }

            public String getCover() {
                return cover;
            }

            public String getVideo() {
                return video;
            }

            public String getShare_date() {
                return share_date;
            }

            public List<String> getImages() {
                return images;
            }

            /**
             * Starts empty and the getter returns the live list; nothing here copies images into
             * it, so callers fill it.
             */
            private List<Imgbean> imgbeans = new ArrayList<>();
            
            public List<Imgbean> getImgbeans() {
                return imgbeans;
            }

            public static class Imgbean implements IThumbViewInfo {
                private String image;

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                private Rect mBounds;
                
                /**
                 * Public no-argument constructor for building items by hand; the parcel
                 * constructor below serves CREATOR.
                 */
                public Imgbean() {
                }
                
                /**
                 * Reads image, then bounds, matching the order writeToParcel uses; changing one
                 * side alone would misread the parcel.
                 */
                Imgbean(Parcel in) {
                    image = in.readString();
                    mBounds = in.readParcelable(Rect.class.getClassLoader());
                }
                
                public Rect getmBounds() {
                    return mBounds;
                }
                
                public void setmBounds(Rect bounds) {
                    this.mBounds = bounds;
                }
                
                @Override
                public String getUrl() {
                    return image;
                }
                
                @Override
                public String getVideoUrl() {
                    // Always the empty string, so these items carry no video url.
                    return "";
                }
                
                @Override
                public Rect getBounds() {
                    return mBounds;
                }
                
                @Override
                public int describeContents() {
                    // Zero, since the parcel holds no file descriptors.
                    return 0;
                }
                
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(image);
                    // A null Rect is written as null and reads back as null through the parcel
                    // constructor.
                    dest.writeParcelable(mBounds, flags);
                }
                
                public static final Parcelable.Creator<Imgbean> CREATOR = new Parcelable.Creator<Imgbean>() {
                    @Override
                    public Imgbean createFromParcel(Parcel in) {
                        return new Imgbean(in);
                    }
                
                    @Override
                    public Imgbean[] newArray(int size) {
                        // Returns an array of nulls of the requested size, for the framework to
                        // fill.
                        return new Imgbean[size];
                    }
                };
            }
        }
    }
}
