/*
 * Models a reply with a numeric code and an info block whose list holds one ListBean per
 * evaluation. Each ListBean keeps the commentator, content, star, spec, counts and image urls as
 * strings, and turns the urls into Imgbean wrappers on its first getImgbean call. Imgbean
 * implements IThumbViewInfo and Parcelable, carrying a url and on-screen bounds so an image can be
 * passed to a preview; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.fenrimex.team.lexbst.ui.activity.evaluation.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply listing one page of a goods item's evaluations.
 */
public class EvaluationCommentBean {

    /**
     * Primitive int, so a reply without a code reads as 0.
     */
    private int code;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String mid;
            private String avatar;
            private String commentator;
            private String content;
            /**
             * Star rating and the reply and praise counts are strings, so they must be parsed
             * before any arithmetic.
             */
            private String star;
            private String goods_spec;
            private String create_time;
            private String reply_num;
            private String praise_num;
            private String is_praise;
            private List<String> images;
            /**
             * Transient, so Java serialization skips this cached list; it is always rebuilt from
             * images on demand.
             */
            private transient List<Imgbean> imgbean;

            public String getId() {
                return id;
            }

            public String getMid() {
                return mid;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCommentator() {
                return commentator;
            }

            public String getContent() {
                return content;
            }

            public String getStar() {
                return star;
            }

            public String getGoods_spec() {
                return goods_spec;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getReply_num() {
                return reply_num;
            }

            public String getPraise_num() {
                return praise_num;
            }

            /**
             * praise_num and is_praise have setters so the row can be updated in place after a
             * praise change.
             */
            public void setPraise_num(String praise_num) {
                this.praise_num = praise_num;
            }

            public String getIs_praise() {
                return is_praise;
            }

            public void setIs_praise(String is_praise) {
                this.is_praise = is_praise;
            }

            public List<String> getImages() {
                return images;
            }

            /**
             * The images as thumbnails for the grid and the preview, made once from the image urls.
             */
            public List<Imgbean> getImgbean() {
                // Built once: later changes to images are not reflected, since the cached list is
                // returned as is; with images null the result is an empty list, never null.
                if (imgbean == null) {
                    imgbean = new ArrayList<>();
                    if (images != null) {
                        for (String url : images) {
                            // E.g. images [a, b] gives two Imgbean with urls a and b, each with
                            // null bounds until setmBounds is called.
                            imgbean.add(new Imgbean(url));
                        }
                    }
                }
                return imgbean;
            }

            /** One image of an evaluation; its bounds on screen are set before the preview opens. */
            public static class Imgbean implements IThumbViewInfo {
                private String image;
                private Rect mBounds;

                /**
                 * Package-private, so code outside this package cannot create one from a url
                 * directly.
                 */
                Imgbean(String image) {
                    this.image = image;
                }

                Imgbean(Parcel in) {
                    image = in.readString();
                    // Reads in the same order writeToParcel writes: the string first, then the
                    // Rect.
                    mBounds = in.readParcelable(Rect.class.getClassLoader());
                }

                public String getImage() {
                    return image;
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
                    return "";
                }

                @Override
                public Rect getBounds() {
                    // Null until setmBounds is called, so the bounds must be set before a preview
                    // uses them.
                    return mBounds;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(image);
                    // Rect is Parcelable; null bounds are written as null and read back as null.
                    dest.writeParcelable(mBounds, flags);
                }

                /**
                 * Parcelable requires this public static CREATOR field; it rebuilds each Imgbean
                 * through the Parcel constructor.
                 */
                public static final Parcelable.Creator<Imgbean> CREATOR = new Parcelable.Creator<Imgbean>() {
                    @Override
                    public Imgbean createFromParcel(Parcel in) {
                        return new Imgbean(in);
                    }

                    @Override
                    public Imgbean[] newArray(int size) {
                        // Returns an array of nulls of the given size, as Parcelable.Creator
                        // requires.
                        return new Imgbean[size];
                    }
                };
            }
        }
    }
}
