#!/usr/bin/env bash
# Installs what the build needs beside Maven and Java: Debian's aapt and the Android framework resources.
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
