package com.video.eplayer
