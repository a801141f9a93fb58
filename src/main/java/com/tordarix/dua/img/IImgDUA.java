package com.tordarix.dua.img;

/**
 * Marks the package of the analyzer icons, which are loaded through this type.
 */
public interface IImgDUA {
}
