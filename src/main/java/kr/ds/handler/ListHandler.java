/*
 * Holds the seven text fields of one video and carries them between activities as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (uid, image,
 * title, videoId, date, hit, like), because a Parcel holds values by position, not by name.
 * CREATOR is what getParcelableExtra uses to rebuild the object.
 */
package kr.ds.handler;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of a list reply. Sent to SubActivity as the "data" extra.
 */
public class ListHandler implements Parcelable {

    private String uid;
    private String image;
    private String title;
    private String videoId;
    private String date;
    private String hit;
    private String like;

    public ListHandler() {
    }

    /**
     * Reads the strings back in write order, and a field written as null comes back as null.
     */
    protected ListHandler(Parcel in) {
        uid = in.readString();
        image = in.readString();
        title = in.readString();
        videoId = in.readString();
        date = in.readString();
        hit = in.readString();
        like = in.readString();
    }

    /**
     * This must be a public static field named CREATOR for the platform to unparcel the class.
     */
    public static final Creator<ListHandler> CREATOR = new Creator<ListHandler>() {
        @Override
        public ListHandler createFromParcel(Parcel in) {
            return new ListHandler(in);
        }

        @Override
        public ListHandler[] newArray(int size) {
            return new ListHandler[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(videoId);
        dest.writeString(date);
        dest.writeString(hit);
        dest.writeString(like);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Counts are kept as text and shown as received, with no parsing.
     */
    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
}
