#!/usr/bin/env python3
"""Points class files built on the old Android support library at AndroidX, as Android's build does
with its jetifier: the support class names in each class's constant pool are replaced by the AndroidX
ones. Usage: jetify.py DIR (every .class file below DIR, rewritten in place)."""
import os
import struct
import sys

NAMES = [
    (b'android/support/v4/app/Fragment', b'androidx/fragment/app/Fragment'),
    (b'android/support/v4/app/ActivityCompat', b'androidx/core/app/ActivityCompat'),
    (b'android/support/v4/app/ActivityOptionsCompat', b'androidx/core/app/ActivityOptionsCompat'),
    (b'android/support/v4/util/Pools', b'androidx/core/util/Pools'),
    (b'android/support/annotation/', b'androidx/annotation/'),
]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rename(text):
    for old, new in NAMES:
        # whole class names only: ActivityCompat must not turn ActivityOptionsCompat's prefix
        i = 0
        while (i := text.find(old, i)) >= 0:
            end = i + len(old)
            if old.endswith(b'/') or end == len(text) or text[end:end + 1] in (b';', b'$', b'.', b'<', b')'):
                text = text[:i] + new + text[end:]
                i += len(new)
            else:
                i = end
    return text


def jetify(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, pos, index = [data[:10]], 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = rename(data[pos + 3:pos + 3 + length])
            out.append(bytes([1]) + struct.pack('>H', len(text)) + text)
            pos += 3 + length
        else:
            size = SIZES[tag]
            out.append(data[pos:pos + 1 + size])
            pos += 1 + size
        index += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b''.join(out)


for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        if name.endswith('.class'):
            path = os.path.join(root, name)
            with open(path, 'rb') as f:
                data = f.read()
            if b'android/support/' in data:
                with open(path, 'wb') as f:
                    f.write(jetify(data))
