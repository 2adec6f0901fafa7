/*
 * Holds one alarm's settings and its next ring time. Parcelable lets it travel inside a broadcast
 * intent: Alarms writes it to a Parcel and stores the marshalled bytes as an extra. The repeat
 * days are one packed int in DaysOfWeek.
 */
package com.lorvabex.HealthAssistant.alarm;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lorvabex.HealthAssistant.R;

import java.util.Calendar;

/**
 * 一个闹钟。id 为 -1 表示还没有保存过。
 */
public class Alarm implements Parcelable {
	public int id = -1;
	public int type;
	public int hour;
	public int minutes;
	public boolean enabled;
	public String title;
	public String label;
	/** 下次响铃的时间（毫秒） */
	public long time;
	/** 默认每天重复 */
	public DaysOfWeek daysOfWeek = new DaysOfWeek(DaysOfWeek.EVERY_DAY);

	public Alarm() {
	}

	/**
	 * The fields are read back in exactly the order writeToParcel writes them. Any field added to
	 * one method must be added to the other at the same point.
	 */
	private Alarm(Parcel p) {
		id = p.readInt();
		type = p.readInt();
		hour = p.readInt();
		minutes = p.readInt();
		// A boolean is stored as 1 or 0, because it is written with writeInt.
		enabled = p.readInt() == 1;
		title = p.readString();
		label = p.readString();
		time = p.readLong();
		daysOfWeek = new DaysOfWeek(p.readInt());
	}

	public String getTitleOrDefault(Context context) {
		return TextUtils.isEmpty(title) ? context.getString(R.string.default_title) : title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(type);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeInt(enabled ? 1 : 0);
		p.writeString(title);
		p.writeString(label);
		p.writeLong(time);
		p.writeInt(daysOfWeek.days);
	}

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		public Alarm createFromParcel(Parcel p) {
			return new Alarm(p);
		}

		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	/**
	 * 重复的日子：bit 0 为周一 … bit 6 为周日，0 为不重复。
	 */
	public static final class DaysOfWeek {
		/**
		 * Bits 0 to 6 all set, one bit for each day from Monday to Sunday.
		 */
		static final int EVERY_DAY = 0x7f;

		final int days;

		DaysOfWeek(int days) {
			this.days = days;
		}

		public boolean isRepeatSet() {
			return days != 0;
		}

		/** c 所在的那天是否重复 */
		boolean isSet(Calendar c) {
			// Calendar numbers Sunday as 1 and Saturday as 7. Sunday gives (1+5)%7 = 6 and Monday
			// gives (2+5)%7 = 0, which matches the bit layout above.
			int bit = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			return (days & (1 << bit)) != 0;
		}
	}
}
