/*
 * Stores the download-cache state of one program as a LitePal table row and wraps the queries on
 * it. Rows are identified by the pair epgId and programId, which update, updateCacheStatus and
 * find use as their condition; findPrograms selects by epgId alone. The cacheStatus column holds
 * "Done" or "unDone". findProgramsWithUnDone returns only rows with exactly "unDone", so a row
 * saved with a null status is never listed. Save and the list queries catch exceptions and print
 * them instead of passing them on.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ProgramCacheData extends DataSupport {

    private String epgId;       //数据ID
    private String epgName;	//数据名称
    private String epgType;	
    private String programId;   //节目ID
    private String downloadUrl; //网络播放地址
    private String localUrl;	//本地播放地址
    private String programName; //节目名称
    private String programNum;  //节目编号
    private String cacheStatus; //缓存状态 'Done'为已经完成缓存，'unDone'为未完成缓存
    private String epgThumb;	//缩略图
    private long cacheSize;     //已缓存大小
    private long fileSize;	//文件大小
    private String cacheProgress;//进度
    
    /**
     * 保存本地数据
     */
    public void save(ProgramCacheData cacheData){
    	// Saves the argument, not this instance. A failure from saveThrows is only printed, so
    	// callers get no signal that nothing was written.
    	try {
    		cacheData.saveThrows();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 更新本地数据
     */
    public int update(ProgramCacheData cacheData){
    	// Returns the number of rows LitePal reports as updated; 0 means no row has this epgId and
    	// programId pair.
    	return cacheData.updateAll("epgId = ? and programId = ?",cacheData.getEpgId(),cacheData.getProgramId());
    }
    
    /**
     * 将缓存状态更新为已完成
     */
    public static int updateCacheStatus(ProgramCacheData cacheData){
    	// Only the cacheStatus column is written, leaving the sizes and progress of the matching
    	// rows as they are.
    	ContentValues values = new ContentValues();
    	values.put("cacheStatus", "Done");
    	return updateAll(ProgramCacheData.class, values,"epgId = ? and programId = ?",cacheData.getEpgId(),cacheData.getProgramId());
    }
    
    /**
     * 删除本地数据
     */
    public static boolean delete(ProgramCacheData cacheData){
    	// -1 marks that delete() threw. Any count it returns, including 0 when no row was removed,
    	// gives true.
    	int rows = -1;
    	try {
    	   rows = cacheData.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(rows == -1){
			return false;
		}else{
			return true;
		}
    }
    
    /**
     * 按 epgId 和 programId 查询一条数据
     */
    public static ProgramCacheData find(ProgramCacheData cacheData){
    	List<ProgramCacheData> cacheDatas = DataSupport.where("epgId = ? and programId = ?" ,
    			cacheData.getEpgId(),cacheData.getProgramId())
    			.find(ProgramCacheData.class);
    	// When several rows share the pair, the first one returned is used; no match gives null.
    	if(cacheDatas != null && cacheDatas.size() > 0){
			return cacheDatas.get(0);
		}
    	return null;
    }
    

    /**
     * 按 epgId 查询缓存节目集合
     */
    public static List<ProgramCacheData> findPrograms(String epgId){
    	// Starts as an empty list, so a failed query returns an empty list rather than null.
    	List<ProgramCacheData> cacheDatas = new ArrayList<ProgramCacheData>();
		try {
			cacheDatas = DataSupport.where("epgId = ?", epgId)
	    			.find(ProgramCacheData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheDatas;
    }
    
    /**
     * 查询未缓存完成的数据集合
     */
    public static List<ProgramCacheData> findProgramsWithUnDone(){
    	// Uses the same empty-list fallback as findPrograms when the query fails.
    	List<ProgramCacheData> cacheDatas = new ArrayList<ProgramCacheData>();
    	try {
    	    cacheDatas = DataSupport.where("cacheStatus = ?", "unDone")
    			.find(ProgramCacheData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return cacheDatas;
    }

	public String getCacheProgress() {
		return cacheProgress;
	}

	public long getCacheSize() {
		return cacheSize;
	}
	public String getCacheStatus() {
		return cacheStatus;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
    
	public String getEpgId() {
		return epgId;
	}
	public String getEpgName() {
		return epgName;
	}
	public String getEpgThumb() {
		return epgThumb;
	}
	public String getEpgType() {
		return epgType;
	}

	public long getFileSize() {
		return fileSize;
	}
	
	public String getLocalUrl() {
		return localUrl;
	}

	public String getProgramId() {
		return programId;
	}
	public String getProgramName() {
		return programName;
	}

	public String getProgramNum() {
		return programNum;
	}

	public void setCacheProgress(String cacheProgress) {
		this.cacheProgress = cacheProgress;
	}


	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public void setCacheStatus(String cacheStatus) {
		this.cacheStatus = cacheStatus;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
  
	public void setEpgId(String epgId) {
		this.epgId = epgId;
	}
	public void setEpgName(String epgName) {
		this.epgName = epgName;
	}
	public void setEpgThumb(String epgThumb) {
		this.epgThumb = epgThumb;
	}
	public void setEpgType(String epgType) {
		this.epgType = epgType;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
	
	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setProgramNum(String programNum) {
		this.programNum = programNum;
	}
    
}
