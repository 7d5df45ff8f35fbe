/*
 * Holds one page of album entries as a list of ListBean records, and each record also keeps a list
 * of Imgbean items built on the client. Each Imgbean wraps one image url and the bounds of its
 * thumbnail. It implements IThumbViewInfo, supplying url, video url and bounds, and the Parcelable
 * methods, so items can be passed along as parcels. Callers fill imgbean themselves. The bounds
 * stay null until setmBounds is called, so anything that reads getBounds before then gets null.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.enitity.IThumbViewInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of album entries.
 */
public class AlbumDynamicBean {
    /**
     * Null when unset; a page may also be empty.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String mid;
        private String pid;
        private String share_id;
        private String avatar;
        private String username;
        private String publish_time;
        private String title;
        private String content;
        private String remark;
        private String link;
        private String commands;
        private String file_type;
        private String cover;
        private String video;
        private String h5_video;
        private String water;
        private String water_mark_type;
        private String water_mark_content;
        private String share_link;
        private String tag_id;
        /**
         * Thumbnail width and height are text, so parse them before computing an aspect ratio; for
         * example "300" and "200" give 1.5.
         */
        private List<String> images;
        private String thumb_width;
        private String thumb_height;
        /**
         * Tags and sharers use their own nested types, and either list may be null.
         */
        private List<AlbumTagBean> tags;
        private String is_top;
        private List<AlbumShareBean> share_data;

        public String getId() {
            return id;
        }

        public String getMid() {
            return mid;
        }

        public String getPid() {
            return pid;
        }

        public String getShare_id() {
            return share_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getPublish_time() {
            return publish_time;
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

        public String getLink() {
            return link;
        }

        public String getCommands() {
            return commands;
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

        public String getH5_video() {
            return h5_video;
        }

        public String getWater() {
            return water;
        }

        public String getWater_mark_type() {
            return water_mark_type;
        }

        public String getWater_mark_content() {
            return water_mark_content;
        }

        public String getShare_link() {
            return share_link;
        }

        public String getTag_id() {
            return tag_id;
        }

        public List<String> getImages() {
            return images;
        }

        public String getThumb_width() {
            return thumb_width;
        }

        public String getThumb_height() {
            return thumb_height;
        }

        public List<AlbumTagBean> getTags() {
            return tags;
        }

        public String getIs_top() {
            return is_top;
        }

        public List<AlbumShareBean> getShare_data() {
            return share_data;
        }

        /**
         * Not filled from any field here: it starts empty and the getter returns the live list, so
         * items added through getImgbean stay on this entry.
         */
        private List<Imgbean> imgbean = new ArrayList<>();
        
        public List<Imgbean> getImgbean() {
            return imgbean;
        }

        /**
         * Has a public no-argument constructor for building items by hand, and a package-private
         * one used only by CREATOR to rebuild an item from a parcel.
         */
        public static class Imgbean implements IThumbViewInfo {
            private String image;
            /**
             * Width and height are not written to the parcel, so a copy rebuilt from one has both
             * null.
             */
            private String width;
            private String height;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getWidth() {
                return width;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            /**
             * Null until setmBounds is called; getBounds and getmBounds return this same field.
             */
            private Rect mBounds;
            
            public Imgbean() {
            }
            
            /**
             * Reads image, then bounds, the exact order writeToParcel writes them; changing the
             * order on one side alone would mix up the values.
             */
            Imgbean(Parcel in) {
                image = in.readString();
                // Uses Rect's class loader so the Rect can be rebuilt; a null written for the
                // bounds reads back as null.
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
                // Always the empty string; an Imgbean never carries a video url.
                return "";
            }
            
            @Override
            public Rect getBounds() {
                return mBounds;
            }
            
            @Override
            public int describeContents() {
                // Zero flags, since the parcel holds no file descriptors.
                return 0;
            }
            
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(image);
                dest.writeParcelable(mBounds, flags);
            }
            
            /**
             * Required by the Parcelable contract to rebuild single items and arrays of Imgbean
             * from a parcel.
             */
            public static final Parcelable.Creator<Imgbean> CREATOR = new Parcelable.Creator<Imgbean>() {
                @Override
                public Imgbean createFromParcel(Parcel in) {
                    return new Imgbean(in);
                }
            
                @Override
                public Imgbean[] newArray(int size) {
                    // Returns an array of nulls of the given size, for the framework to fill.
                    return new Imgbean[size];
                }
            };
        }
    }
}
