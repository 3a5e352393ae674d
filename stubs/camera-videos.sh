#!/bin/sh
# STAND-IN, not part of the product: makes the test videos the seeded cameras of stubs/art/stubs/seed.json
# play (file:///tmp/artic-camera-N.mp4), five minutes each, with ffmpeg.
n=1
for source in testsrc smptebars rgbtestsrc yuvtestsrc; do
    [ -s /tmp/artic-camera-$n.mp4 ] || ffmpeg -loglevel error -y -f lavfi -i $source=size=640x360:rate=25 -t 300 \
        -c:v libx264 -preset ultrafast -pix_fmt yuv420p /tmp/artic-camera-$n.mp4
    n=$((n + 1))
done
