/*
 * Enumerates three load sources: network, disc cache and memory cache.
 */
package com.garralin.zan.imageloader.core.assist;

public enum LoadedFrom
{
	
	NETWORK, DISC_CACHE, MEMORY_CACHE

}
