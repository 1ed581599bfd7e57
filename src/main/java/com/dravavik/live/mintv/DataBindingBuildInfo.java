/*
 * Marker class whose annotation records data-binding build information for this module.
 */
package com.dravavik.live.mintv;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingBuildInfo {
}
