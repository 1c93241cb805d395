/*
 * Copies four fields of a User into a Parcelable so they can be written to a Parcel and read back;
 * CREATOR rebuilds an instance from the parcel.
 */
package com.cydero.m95xiu.process.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydero.m95xiu.bean.User;

/** The signed-in user handed to the Dou Dizhu game app. */
public class DDZGameUser implements Parcelable {
    public int uid;
    public String sessionId;
    public String nickName;
    public String avatarUrl;

    public DDZGameUser(User user) {
        uid = user.getuId();
        sessionId = user.getuSessionId();
        nickName = user.getuNickName();
        avatarUrl = user.getuAvatarUrl();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: uid, sessionId, nickName,
     * avatarUrl. Adding or reordering a field means changing both methods, or the values land in
     * the wrong fields.
     */
    private DDZGameUser(Parcel in) {
        uid = in.readInt();
        sessionId = in.readString();
        nickName = in.readString();
        avatarUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(sessionId);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
    }

    /**
     * A Parcelable type must expose this public static CREATOR so the framework can rebuild single
     * objects and arrays of them from a Parcel.
     */
    public static final Creator<DDZGameUser> CREATOR = new Creator<DDZGameUser>() {
        @Override
        public DDZGameUser createFromParcel(Parcel in) {
            return new DDZGameUser(in);
        }

        @Override
        public DDZGameUser[] newArray(int size) {
            return new DDZGameUser[size];
        }
    };
}
