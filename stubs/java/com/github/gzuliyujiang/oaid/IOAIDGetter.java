/*
 * Stand-in for the OAID library's result callback (com.github.gzuliyujiang.oaid).
 */
package com.github.gzuliyujiang.oaid;

public interface IOAIDGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
