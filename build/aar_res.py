#!/usr/bin/env python3
"""Copies each unpacked AAR's res/ (argv[1]/<name>/res) to argv[2]/<name>, rewritten so that aapt v1 links it:
<id name="x"/> becomes <item type="id" name="x"/>; format="..." is dropped from <attr name="android:..."> inside
declare-styleable; "@id/ becomes "@+id/ in layouts."""
import os
import re
import shutil
import sys

src_root, dst_root = sys.argv[1], sys.argv[2]
ID = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ANDROID_ATTR = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?name="(android:[^"]+)"(?:\s+format="[^"]*")?')

for name in sorted(os.listdir(src_root)):
    res = os.path.join(src_root, name, 'res')
    if not os.path.isdir(res):
        continue
    dst = os.path.join(dst_root, name)
    shutil.copytree(res, dst)
    for folder, _, files in os.walk(dst):
        kind = os.path.basename(folder)
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(folder, f)
            text = open(path, encoding='utf-8').read()
            new = text
            if kind.startswith('values'):
                new = ID.sub(r'<item type="id" name="\1"/>', new)
                new = ANDROID_ATTR.sub(r'<attr name="\1"', new)
            if kind.startswith('layout'):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
