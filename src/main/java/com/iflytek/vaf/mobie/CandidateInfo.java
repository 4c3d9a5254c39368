/*
 * Holds one candidate answer: text to speak and to display with their formats, a close flag, a
 * continue-listening flag, an intent string with its type, and an index. It passes between
 * processes as a Parcelable. writeToParcel and the private Parcel constructor must stay in step:
 * eight strings, then the index int, read back in the same order. CREATOR is how Android reaches
 * that private constructor. IsClose and IsQuite turn the string flags into booleans.
 */
package com.iflytek.vaf.mobie;

import android.os.Parcel;
import android.os.Parcelable;

public class CandidateInfo implements Parcelable {


	// 合成TTS文本
	public String m_sSpeakText;
	// 合成TTS格式，txt/ssml
	public String m_sSpeakType;
	// 界面展示文本
	public String m_sDisplayText;
	// 界面展示格式，txt/html
	public String m_sDisplayType;
	// 是否需要关闭，/true/false,默认为true
	public String m_sClose = "true";
	//是否进入续会会模式可继续等待用户说话
	public String m_sQuite;
	
	//执行intent
	public String m_sIntent;
	//intent类型
	public String m_sIntentType;
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order that the Parcel constructor must read back identically;
	 * m_sQuite, m_sIntent and m_sIntentType are written after m_sClose.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(m_sSpeakText);
		out.writeString(m_sSpeakType);
		out.writeString(m_sDisplayText);
		out.writeString(m_sDisplayType);
		out.writeString(m_sClose);
		out.writeString(m_sQuite);
		out.writeString(m_sIntent);
		out.writeString(m_sIntentType);
		// The index goes last as an int, so the constructor must read it with readInt only after
		// all eight readString calls.
		out.writeInt(m_iIndex);
	}

	public CandidateInfo(){}
	
	private CandidateInfo(Parcel in) {
		m_sSpeakText = in.readString();
		m_sSpeakType = in.readString();
		m_sDisplayText = in.readString();
		m_sDisplayType = in.readString();
		m_sClose = in.readString();
		m_sQuite = in.readString();
		m_sIntent = in.readString();
		m_sIntentType = in.readString();
		// If these reads fell out of the write order, every later field would get a neighbour's
		// value.
		m_iIndex = in.readInt();
	}

	// 是否主动关闭ui，仅当值为false才不关闭。
	// 默认情况为true;
	public boolean IsClose() {
		// 未设置或设置为true，isclose为true
		return !"false".equals(m_sClose);
	}

	/**
	 * Only the exact string "true" gives true; null or "TRUE" gives false, the opposite default to
	 * IsClose.
	 */
	public boolean IsQuite() {
		return "true".equals(m_sQuite);
	}
	
	public static final Parcelable.Creator<CandidateInfo> CREATOR = new Parcelable.Creator<CandidateInfo>() {

		public CandidateInfo createFromParcel(Parcel in) {
			return new CandidateInfo(in);
		}

		public CandidateInfo[] newArray(int size) {
			return new CandidateInfo[size];
		}
	};

	/**
	 * Set through setIndex and carried through the parcel as its final value.
	 */
	public int m_iIndex;

	public String getDisplayType() {
		return m_sDisplayType;
	}

	public int getIndex() {
		return m_iIndex;
	}

	public String getSpeakText() {
		return m_sSpeakText;
	}

	public String getSpeakType() {
		return m_sSpeakType;
	}

	public void setIndex(int m_iIndex) {
		this.m_iIndex = m_iIndex;
	}

}
