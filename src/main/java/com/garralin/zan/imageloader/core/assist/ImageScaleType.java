/*
 * Enumerates six image scale options; no behaviour is attached to them here.
 */
package com.garralin.zan.imageloader.core.assist;

public enum ImageScaleType
{
   
	NONE,
 
	NONE_SAFE,
 
	IN_SAMPLE_POWER_OF_2,

	IN_SAMPLE_INT,

	EXACTLY,
	
	EXACTLY_STRETCHED,
}
