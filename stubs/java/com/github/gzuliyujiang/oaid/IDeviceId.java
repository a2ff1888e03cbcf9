/*
 * Stand-in for the OAID library's device-id interface (com.github.gzuliyujiang.oaid), which no
 * registry here serves. Only the members the SDK calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IDeviceId {

    boolean supportOAID();

    void doGet(IOAIDGetter getter);
}
