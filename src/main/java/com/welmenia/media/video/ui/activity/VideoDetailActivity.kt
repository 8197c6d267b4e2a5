package com.welmenia.media.video.ui.activity

class VideoDetailActivity : VideoDetailTikTokActivity()
