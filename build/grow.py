#!/usr/bin/env python3
"""Finds which of the given candidate files compile with the build list: compiles list + candidates, drops each
candidate that an error names, and repeats until a round has no error in a candidate. Prints the candidates that
compiled; with --write FILE appends them to that list file. Run after build/resources.sh.
    build/grow.py [--write build/list/x.txt] path-or-folder ..."""
import os
import re
import subprocess
import sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
args = sys.argv[1:]
out = None
prune = args[:1] == ['--prune']
if prune:
    args = args[1:]
if args[:1] == ['--write']:
    out, args = args[1], args[2:]
cands = set()
for a in args:
    if os.path.isdir(a):
        for d, _, fs in os.walk(a):
            cands.update(os.path.join(d, f) for f in fs if f.endswith(('.kt', '.java')))
    else:
        cands.add(a)
listed = set()
for f in os.listdir('build/list'):
    if f.endswith('.txt'):
        for line in open(os.path.join('build/list', f)):
            line = line.split('#')[0].strip()
            if line:
                listed.add(line)
cands -= listed
if prune:
    pruned = {f for f in listed if os.path.isfile(f)}
    cands |= pruned
err = re.compile(r'^(\S+?\.(?:kt|java)):\d+(?::\d+)?: error:', re.M)
rounds = 0
while cands:
    rounds += 1
    env = dict(os.environ, EXTRA=' '.join(sorted(cands)))
    r = subprocess.run(['bash', 'build/compile.sh', 'main'], env=env, capture_output=True, text=True)
    log = r.stdout + r.stderr
    bad = {os.path.normpath(m) for m in err.findall(log)} & cands
    print(f'round {rounds}: {len(cands)} candidates, {len(bad)} with errors, exit {r.returncode}', file=sys.stderr)
    if r.returncode == 0:
        break
    if not bad:
        print(log[-3000:], file=sys.stderr)
        sys.exit('errors outside the candidates')
    cands -= bad
if prune:
    dropped = pruned - cands
    cands -= pruned
    for f in os.listdir('build/list'):
        path = os.path.join('build/list', f)
        lines = open(path).readlines()
        kept = [l for l in lines if l.split('#')[0].strip() not in dropped]
        if len(kept) != len(lines):
            open(path, 'w').writelines(kept)
    for d in sorted(dropped):
        print('dropped', d, file=sys.stderr)
for c in sorted(cands):
    print(c)
if out and cands:
    with open(out, 'a') as f:
        f.writelines(c + '\n' for c in sorted(cands))
