package com.melnovo.chat.data;

/**
 * One user as the server describes him. Net fills each field from the JSON member of the same
 * name.
 */
public class UserInfo {

	public int UserId;
	public String NickName = "";
	/** 0 male, 1 female. */
	public int Sex;
	/** The year of birth. */
	public int Age;
	/** The name of the flag's drawable. */
	public String FlagCode = "";
	public String ImageUrl = "";
	public String Motto = "";
	/** Kilometres, as text. */
	public String Distance = "0";
	/** Registration time in epoch seconds, as text. */
	public String Reg_time = "0";
	/** Never null: empty when there is no chat image. */
	public String ChatImageUrl = "";
	public int ChatStatus;
	public int VideoState;
	public int FriendStatus;
	public int VipLevel;
	public int CallHeart;
	public int Heart;
	public int Coin;
	public int Confirm;
}
