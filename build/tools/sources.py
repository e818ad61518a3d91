#!/usr/bin/env python3
"""Links the sources the app build compiles into one tree: src/main/java and stubs/,
less stubs/backend (the stand-in backend, a module of its own) and the files listed in
build/excluded.txt (one repository path a line, # comments).

Usage: sources.py <project root> <output dir>
"""
import os
import shutil
import sys

root, out = sys.argv[1], sys.argv[2]
excluded = set()
for line in open(os.path.join(root, 'build', 'excluded.txt')):
    line = line.split('#', 1)[0].strip()
    if line:
        excluded.add(line)
shutil.rmtree(out, ignore_errors=True)
for base in ('src/main/java', 'stubs'):
    top = os.path.join(root, base)
    for d, dirs, files in os.walk(top):
        if d == os.path.join(root, 'stubs'):
            dirs[:] = [x for x in dirs if x != 'backend']
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            rel = os.path.relpath(os.path.join(d, f), root)
            if rel in excluded:
                continue
            dest = os.path.join(out, os.path.relpath(os.path.join(d, f), top))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.abspath(os.path.join(d, f)), dest)
