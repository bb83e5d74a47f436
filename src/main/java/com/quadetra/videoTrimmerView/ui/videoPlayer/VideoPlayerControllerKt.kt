package com.quadetra.videoTrimmerView.ui.videoPlayer
