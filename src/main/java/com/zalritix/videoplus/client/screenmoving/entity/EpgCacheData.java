/*
 * Row of a local LitePal table that caches an epg id, name and thumbnail. It offers static
 * lookups, plus instance helpers that act on the object passed in rather than on this. find
 * returns the first row whose epgId matches, or null. findEpgs loads every row. save stores the
 * given row and only prints a failure. update rewrites every row sharing its epgId.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

import java.util.List;

import org.litepal.crud.DataSupport;

public class EpgCacheData extends DataSupport {

    private String epgId;
    private String epgName;
    private String epgThumb;

    public static EpgCacheData find(EpgCacheData epgCacheData) {
        List<EpgCacheData> groups = DataSupport.where("epgId = ?",
                epgCacheData.getEpgId()).find(EpgCacheData.class);
        // If several rows share the epgId, only the first one in the returned list is given back.
        if (groups != null && groups.size() > 0) {
            EpgCacheData g = groups.get(0);
            return g;
        }
        return null;
    }

    public static List<EpgCacheData> findEpgs() {
        return DataSupport.findAll(EpgCacheData.class);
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

    /**
     * Saves the argument, not this. saveThrows failures are printed and swallowed, so the caller
     * cannot tell whether the row was stored.
     */
    public void save(EpgCacheData epgCacheData) {
        try {
            epgCacheData.saveThrows();
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    /**
     * Updates every row whose epgId equals the argument's and returns LitePal's count of affected
     * rows; 0 means no row matched.
     */
    public int update(EpgCacheData epgCacheData) {
        return epgCacheData.updateAll("epgId = ?",
                epgCacheData.getEpgId());
    }

}
