/* Stand-in for the doorbell SDK libraries that hold no JNI of their own here (ffmpeg, faac, mp4v2, AnSIP): empty. */
