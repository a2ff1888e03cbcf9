package com.selbeza.h5.bean;

import com.lanbero.gamesdk.common.beans.RealNameBean;

/**
 * The launcher's real-name check answer: the SDK's real-name record.
 */
public class FkRealNameBean extends RealNameBean {
}
