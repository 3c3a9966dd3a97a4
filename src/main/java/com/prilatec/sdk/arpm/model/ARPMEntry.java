package com.prilatec.sdk.arpm.model;

/**
 * The ARPM label data an adapter may get; the modules hand on none yet.
 */
public class ARPMEntry {
}
