/*
 * Pairs a numeric service type with a service address string, plus id and uid fields that only
 * their setters assign.
 */
package com.zalritix.videoplus.client.screenmoving.entity;

public class ServiceAddrs extends VPBase {

    private static final long serialVersionUID = 1L;

    private int id;

    private int serviceType;

    private long uid;

    private String serviceAddr;

    public ServiceAddrs() {

    }

    /**
     * Sets only the type and address; id and uid stay 0.
     */
    public ServiceAddrs(int serviceType, String serviceAddr) {
        this.serviceType = serviceType;
        this.serviceAddr = serviceAddr;
    }

    /**
     * Static accessor for the serialization version, which is 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getId() {
        return id;
    }

    public String getServiceAddr() {
        return serviceAddr;
    }

    public int getServiceType() {
        return serviceType;
    }

    public long getUid() {
        return uid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setServiceAddr(String serviceAddr) {
        this.serviceAddr = serviceAddr;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
