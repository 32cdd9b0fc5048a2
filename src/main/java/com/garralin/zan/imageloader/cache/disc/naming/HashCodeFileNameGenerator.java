/*
 * Names a file by the URI's String hash as decimal text, so "abc" gives "96354".
 */
package com.garralin.zan.imageloader.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator
{
    @Override
    public String generate(String imageUri)
    {
        return String.valueOf(imageUri.hashCode());
    }
}
