/*
 * Models a user profile that Gson decodes from JSON and that can be passed between Android
 * components as a Parcelable. Most fields are Strings, several mapped from snake_case keys, plus
 * forwardTime as a long. writeToParcel and the Parcel constructor form a matched pair, and CREATOR
 * is the entry point Android uses to rebuild an instance through that constructor. The only
 * constructor takes a Parcel, so the class has no no-argument constructor and other code cannot
 * create an empty MyInfo with new.
 */
package com.mineren.weijuxing.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyInfo implements Parcelable{

    @Expose
	private String addr;
    /**
     * birthday is kept as a String, so any date parsing is left to the caller.
     */
    @Expose
	private String birthday;
    @Expose
	private String city;
    @Expose
	private String contry;
    @Expose
	private String email;
    @Expose
	private String gender;
    @Expose
	private String idcardno;
    /**
     * isActor, isLike and isFoucs come from the snake_case keys is_actor, is_like and is_foucs,
     * and userId comes from user_id; every other key matches its field name.
     */
    @Expose
	@SerializedName("is_actor")
	private String isActor;
    @Expose
	private String mobile;
    @Expose
	private String specialty;
    @Expose
	@SerializedName("user_id")
	private String userId;
    @Expose
	private String username;
	@Expose
	private String img;
	@Expose
	private String foucs;
	@Expose
	private String fans;
	@Expose
	private String like;
	@Expose
	private String age;
	@Expose
	@SerializedName("is_like")
	private String isLike;
	@Expose
	@SerializedName("is_foucs")
	private String isFoucs;
	@Expose
	private String nickname;

    /**
     * A primitive long, so when forward_time is absent it stays 0 rather than null. It is the only
     * field written with writeLong in the parcel.
     */
    @Expose
    @SerializedName("forward_time")
    private long forwardTime;
    @Expose
    private String title;
    @Expose
    private String videocount;

    public String getVideocount() {
        return videocount;
    }

    public void setVideocount(String videocount) {
        this.videocount = videocount;
    }

    public long getForwardTime() {
        return forwardTime;
    }

    public void setForwardTime(long forwardTime) {
        this.forwardTime = forwardTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getIsFoucs() {
		return isFoucs;
	}

	public void setIsFoucs(String isFoucs) {
		this.isFoucs = isFoucs;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns Object although the field is a String, as do getEmail, getGender, getIdcardno,
     * getIsActor and getSpecialty. Callers must cast or call toString, and calling toString on a
     * null value throws.
     */
    public Object getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContry() {
        return contry;
    }

    public void setContry(String contry) {
        this.contry = contry;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Object getIdcardno() {
        return idcardno;
    }

    public void setIdcardno(String idcardno) {
        this.idcardno = idcardno;
    }

    public Object getIsActor() {
        return isActor;
    }

    public void setIsActor(String isActor) {
        this.isActor = isActor;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Object getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getFoucs() {
        return foucs;
    }

    public void setFoucs(String foucs) {
        this.foucs = foucs;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }
    
    @Override
	public String toString() {
		// Lists the twenty String fields but leaves out forwardTime, title and videocount. Null
		// fields print as the text null through string concatenation.
		return "MyInfo [addr=" + addr + ", birthday=" + birthday + ", city="
				+ city + ", contry=" + contry + ", email=" + email
				+ ", gender=" + gender + ", idcardno=" + idcardno
				+ ", isActor=" + isActor + ", mobile=" + mobile
				+ ", specialty=" + specialty + ", userId=" + userId
				+ ", username=" + username + ", img=" + img + ", foucs="
				+ foucs + ", fans=" + fans + ", like=" + like + ", age=" + age
				+ ", isLike=" + isLike + ", isFoucs=" + isFoucs + ", nickname="
				+ nickname + "]";
	}

	/**
	 * Zero means the parcel carries no file descriptors; every field written here is a String or a long.
	 */
	@Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty String fields in a fixed order that the Parcel constructor must read back in
     * exactly the same order. forwardTime, title and videocount are written after them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here, because writeString records the null and readString
        // returns null for it.
        dest.writeString(this.addr);
        dest.writeString(this.birthday);
        dest.writeString(this.city);
        dest.writeString(this.contry);
        dest.writeString(this.email);
        dest.writeString(this.gender);
        dest.writeString(this.idcardno);
        dest.writeString(this.isActor);
        dest.writeString(this.mobile);
        dest.writeString(this.specialty);
        dest.writeString(this.userId);
        dest.writeString(this.username);
        dest.writeString(this.img);
        dest.writeString(this.foucs);
        dest.writeString(this.fans);
        dest.writeString(this.like);
        dest.writeString(this.age);
        dest.writeString(this.isLike);
        dest.writeString(this.isFoucs);
        dest.writeString(this.nickname);
        // The single long sits between nickname and title. The reader must call readLong at the
        // same point, or every later value is taken from the wrong bytes.
        dest.writeLong(this.forwardTime);
        dest.writeString(this.title);
        dest.writeString(this.videocount);
    }

    /**
     * Reads back in the same order as writeToParcel.
     */
    protected MyInfo(Parcel in) {
        // Unless an InstanceCreator is registered, Gson calls only no-argument constructors. JSON
        // decoding therefore bypasses this constructor and allocates instances without running
        // one.
        this.addr = in.readString();
        this.birthday = in.readString();
        this.city = in.readString();
        this.contry = in.readString();
        this.email = in.readString();
        this.gender = in.readString();
        this.idcardno = in.readString();
        this.isActor = in.readString();
        this.mobile = in.readString();
        this.specialty = in.readString();
        this.userId = in.readString();
        this.username = in.readString();
        this.img = in.readString();
        this.foucs = in.readString();
        this.fans = in.readString();
        this.like = in.readString();
        this.age = in.readString();
        this.isLike = in.readString();
        this.isFoucs = in.readString();
        this.nickname = in.readString();
        this.forwardTime = in.readLong();
        this.title = in.readString();
        this.videocount = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a MyInfo, which delegates to the protected
     * constructor, and calls newArray to size typed arrays. The field must be public, static and
     * named CREATOR for the framework to find it.
     */
    public static final Creator<MyInfo> CREATOR = new Creator<MyInfo>() {
        @Override
        public MyInfo createFromParcel(Parcel source) {
            return new MyInfo(source);
        }

        @Override
        public MyInfo[] newArray(int size) {
            // Elements of the new array start as null.
            return new MyInfo[size];
        }
    };
}
