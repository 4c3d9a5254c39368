/*
 * Carries a recognition result: speech and display text with their formats, plus a list of
 * CandidateInfo candidates. It moves between processes as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same order: four strings, then the list. writeList writes each
 * candidate through its own Parcelable code.
 */
package com.iflytek.vaf.mobie;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecResult implements Parcelable {

	public String m_sSpeakText;
	public String m_sSpeakType;
	public String m_sDisplayText;
	public String m_sDisplayType;
	
	public int describeContents() {
		return 0;
	}
		
	public static final Parcelable.Creator<RecResult> CREATOR = new Parcelable.Creator<RecResult>() {

		public RecResult createFromParcel(Parcel in) {
			return new RecResult(in);
		}

		public RecResult[] newArray(int size) {
			return new RecResult[size];
		}
	};

	public List<CandidateInfo> m_lList = new ArrayList<CandidateInfo>();

	public RecResult() {

	}

	public RecResult(Parcel in) {
		m_sSpeakText = in.readString();
		m_sSpeakType = in.readString();
		m_sDisplayText = in.readString(); 
		m_sDisplayType = in.readString();
		m_lList.clear();
		// readList appends to the list; CandidateInfo's class loader lets Parcel find that class's
		// CREATOR.
		in.readList(m_lList, CandidateInfo.class.getClassLoader());
	}
	
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(m_sSpeakText);
		out.writeString(m_sSpeakType);
		out.writeString(m_sDisplayText);
		out.writeString(m_sDisplayType);
		out.writeList(m_lList);
	}

	/**
	 * Gives 0 for a result with no candidates, since the list is never null.
	 */
	public int getCandidateCount() {
		return m_lList.size();
	}

	public String getDisplayText() {
		return m_sDisplayText;
	}

	public String getDisplayType() {
		return m_sDisplayType;
	}

	public String getSpeakText() {
		return m_sSpeakText;
	}

	public String getSpeakType() {
		return m_sSpeakType;
	}

	
}
