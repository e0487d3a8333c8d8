#!/usr/bin/env python3
"""Recomputes build/sources/<part>.txt: compiles every first-commit source (and the stubs) with
kotlinc and ecj, then javac, dropping what fails until the rest compiles (pick.py), and splits
the result by part (../shared/parts.tsv). Run from the checkout after `mvn -B install -DskipTests`
has installed the aars and stubs modules. Work files go to target/tools; errors.txt there tells
why each dropped file failed."""
import fnmatch, os, re, subprocess, sys, collections
top = subprocess.run(['git', 'rev-parse', '--show-toplevel'], stdout=subprocess.PIPE).stdout.decode().strip()
src = os.path.join(top, 'src', 'main', 'java')
work = os.path.join(top, 'target', 'tools')
os.makedirs(work, exist_ok=True)
here = os.path.dirname(os.path.abspath(__file__))
subprocess.run(['mvn', '-q', 'dependency:get', '-Dartifact=org.eclipse.jdt:ecj:3.33.0'], check=True)
subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-pl', 'app', '-DincludeScope=compile',
                '-Dmdep.outputFile=' + os.path.join(work, 'cp.txt')], cwd=top, check=True)
subprocess.run(['sh', os.path.join(top, 'build', 'aapt.sh'), top, src, os.path.join(work, 'r'), os.path.join(work, 'res.ap_')], check=True)
out = [l.strip() for l in open(os.path.join(top, 'build', 'left-out.txt')) if l.strip() and not l.startswith('#')]
def left_out(rel):
    return any(fnmatch.fnmatch(rel, p.replace('**/', '*').replace('/**', '/*')) for p in out)
cands = []
for d, _, fs in os.walk(src):
    for f in fs:
        rel = os.path.relpath(os.path.join(d, f), src)
        if f.endswith(('.java', '.kt')) and not re.search(r'\.\d+\.(java|kt)$', f) and not left_out(rel):
            cands.append(rel)
for root in ('java', 'kotlin'):
    for d, _, fs in os.walk(os.path.join(top, 'stubs', 'src', 'main', root)):
        cands += [os.path.join(d, f) for f in fs if f.endswith(('.java', '.kt'))]
open(os.path.join(work, 'cands.txt'), 'w').write('\n'.join(sorted(cands)) + '\n')
env = dict(os.environ, JAVAC='1', RDIR=os.path.join(work, 'r'))
subprocess.run([sys.executable, os.path.join(here, 'pick.py'), os.path.join(work, 'cands.txt'),
                os.path.join(work, 'ok.txt'), os.path.join(work, 'pick')], env=env, check=True)
rules = [l.rstrip('\n').split('\t') for l in open(os.path.join(top, '..', 'shared', 'parts.tsv')) if l.strip() and not l.startswith('#')]
rules.sort(key=lambda r: -len(r[0]))
by = collections.defaultdict(list)
for l in open(os.path.join(work, 'ok.txt')):
    l = l.strip()
    if l and not l.startswith('/'):
        by[next((r[1] for r in rules if l.startswith(r[0])), 'start')].append(l)
for name in os.listdir(os.path.join(top, 'build', 'sources')):
    part = name[:-len('.txt')]
    open(os.path.join(top, 'build', 'sources', name), 'w').write(''.join(x + '\n' for x in sorted(by[part])))
    print(part, len(by[part]))
