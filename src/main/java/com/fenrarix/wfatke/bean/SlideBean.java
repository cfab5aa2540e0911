/*
 * Carries a slideshow reply: a time slice string and one Slideshow entry with an image link, a
 * target link and an open type. Only Slideshow implements Parcelable, so it can be passed in an
 * Android Intent or Bundle on its own while SlideBean itself cannot. Slideshow is a static nested
 * class, so it and its CREATOR need no enclosing SlideBean.
 */
package com.fenrarix.wfatke.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SlideBean extends BaseResultInfo
{
    private String time_slice;

    private Slideshow slideshow;

    public String getTime_slice()
    {
        return time_slice;
    }

    public Slideshow getSlideshow()
    {
        return slideshow;
    }

    public void setTime_slice(String time_slice)
    {
        this.time_slice = time_slice;
    }

    public void setSlideshow(Slideshow slideshow)
    {
        this.slideshow = slideshow;
    }

    public static class Slideshow implements Parcelable
    {

        private String img_url;

        private String url;

        private int open_type;

        public Slideshow(String img_url, String url, int open_type)
        {
            this.img_url = img_url;
            this.url = url;
            this.open_type = open_type;
        }

        public String getImg_url()
        {
            return img_url;
        }

        public int getOpen_type()
        {
            return open_type;
        }

        public String getUrl()
        {
            return url;
        }

        public void setImg_url(String img_url)
        {
            this.img_url = img_url;
        }

        public void setOpen_type(int open_type)
        {
            this.open_type = open_type;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        @Override
        public int describeContents()
        {
            // Zero means the parcelled form holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The write order img_url, url, open_type must match the read order in
            // Slideshow(Parcel). Swapping either side mixes up the two strings or misreads the
            // int.
            dest.writeString(this.img_url);
            dest.writeString(this.url);
            dest.writeInt(this.open_type);
        }

        protected Slideshow(Parcel in)
        {
            this.img_url = in.readString();
            this.url = in.readString();
            this.open_type = in.readInt();
        }

        /**
         * Used by Android to rebuild a Slideshow from a Parcel and to size arrays of them.
         */
        public static final Parcelable.Creator<Slideshow> CREATOR = new Parcelable.Creator<Slideshow>()
        {
            @Override
            public Slideshow createFromParcel(Parcel source)
            {
                return new Slideshow(source);
            }

            @Override
            public Slideshow[] newArray(int size)
            {
                return new Slideshow[size];
            }
        };
    }
}
