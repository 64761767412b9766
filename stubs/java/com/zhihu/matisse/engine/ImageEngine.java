// Stand-in for Matisse 0.5 (com.zhihu.matisse, not served here): ImageEngine, the thumbnail and
// image loader of Matisse's own gallery screen. The stand-in's picker is the system's, which
// loads its own images, so no loading member is ever called.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
