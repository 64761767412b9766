// Stand-in for Matisse 0.5 (com.zhihu.matisse, not served here): GlideEngine, the Glide-backed
// ImageEngine the app hands to the picker (see ImageEngine: nothing is loaded through it here).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
