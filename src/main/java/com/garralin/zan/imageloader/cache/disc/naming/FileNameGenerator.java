/*
 * Declares one method that turns an image URI into a file name.
 */
package com.garralin.zan.imageloader.cache.disc.naming;

public interface FileNameGenerator
{
  
    String generate(String imageUri);
}
