#!/usr/bin/env python3
"""Fixpoint: from candidate files, drop those that fail to compile (kotlinc, then ecj),
until the rest compiles. Candidates: paths relative to src/main/java, or absolute (stubs).
Usage: pick.py CANDIDATES OUT WORKDIR [EXTRA_CP]
Writes OUT (the files that compile), WORKDIR/errors.txt (for each dropped file, its errors
and the round), WORKDIR/kt and WORKDIR/j (the classes)."""
import os, re, subprocess, sys, time
top = subprocess.run(['git', 'rev-parse', '--show-toplevel'], stdout=subprocess.PIPE).stdout.decode().strip()
src = top + '/src/main/java'
cand_file, out_file, work = sys.argv[1], sys.argv[2], os.path.abspath(sys.argv[3])
extra = sys.argv[4] if len(sys.argv) > 4 else ''
m2 = os.path.expanduser('~/.m2/repository')
kc = ':'.join(m2 + p for p in [
 '/org/jetbrains/kotlin/kotlin-compiler-embeddable/1.7.22/kotlin-compiler-embeddable-1.7.22.jar',
 '/org/jetbrains/kotlin/kotlin-stdlib/1.7.22/kotlin-stdlib-1.7.22.jar',
 '/org/jetbrains/kotlin/kotlin-script-runtime/1.7.22/kotlin-script-runtime-1.7.22.jar',
 '/org/jetbrains/kotlin/kotlin-reflect/1.7.22/kotlin-reflect-1.7.22.jar',
 '/org/jetbrains/kotlin/kotlin-daemon-embeddable/1.7.22/kotlin-daemon-embeddable-1.7.22.jar',
 '/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
 '/org/jetbrains/annotations/13.0/annotations-13.0.jar'])
ext = m2 + '/org/jetbrains/kotlin/kotlin-android-extensions/1.7.22/kotlin-android-extensions-1.7.22.jar'
ecj = m2 + '/org/eclipse/jdt/ecj/3.33.0/ecj-3.33.0.jar'
cp = open(os.path.join(top, 'target', 'tools', 'cp.txt')).read().strip()
if extra: cp = extra + ':' + cp
kcp = ':'.join(e for e in cp.split(':'))
# Lombok (served; a few beans use @Data): ecj runs it as an agent, javac as the only processor
lombok = next((e for e in cp.split(':') if '/lombok-' in e), None)
rdir = os.environ.get('RDIR', os.path.join(top, 'target', 'tools', 'r'))
rfiles = [os.path.join(d, f) for d, _, fs in os.walk(rdir) for f in fs if f.endswith('.java')]
def full(s): return s if s.startswith('/') else os.path.join(src, s)
def rel(p):
    p = p if p.startswith('/') else '/' + p
    return os.path.relpath(p, src) if p.startswith(src + '/') else p
S = [l.strip() for l in open(cand_file) if l.strip()]
S = [s for s in S if os.path.exists(full(s))]
os.makedirs(work, exist_ok=True)
errs = {}
# an index for the cascade: what each file declares, imports and names
decl = {}; info = {}
for f in S:
    try: txt = open(full(f), errors='replace').read()
    except OSError: continue
    m = re.search(r'^\s*package\s+([\w.]+)', txt, re.M)
    pkg = m.group(1) if m else ''
    names = {os.path.basename(f).split('.')[0]}
    if f.endswith('.kt'):
        names |= set(re.findall(r'^(?:(?:public|internal|private|open|abstract|sealed|data|enum|annotation|inline)\s+)*(?:class|interface|object)\s+(\w+)', txt, re.M))
    for n in names: decl.setdefault(pkg + '.' + n, set()).add(f)
    imps = set(re.findall(r'^\s*import\s+([\w.]+)', txt, re.M))
    info[f] = (pkg, imps, set(re.findall(r'\b[A-Z]\w*\b', txt)))
def cascade(S, bad):
    gone = set(bad)
    while True:
        keep = set(S) - gone
        dead = {fq for fq, fs in decl.items() if not (fs & keep)}
        dead_simple = {}
        for fq in dead:
            pk, _, n = fq.rpartition('.'); dead_simple.setdefault(pk, set()).add(n)
        more = {}
        for f in keep:
            if f not in info: continue
            pkg, imps, words = info[f]
            hit = sorted(imps & dead) or sorted(pkg + '.' + w for w in words & dead_simple.get(pkg, set()))
            if hit: more[f] = hit
        if not more: return gone
        for f, hit in more.items(): errs.setdefault(f, (rnd, ['(dropped with the classes it uses: %s)' % ', '.join(hit[:5])]))
        gone |= set(more)
def run(cmd, log):
    with open(log, 'w') as f:
        return subprocess.run(cmd, stdout=f, stderr=subprocess.STDOUT, cwd='/').returncode
rnd = 0
while True:
    rnd += 1
    kts = [s for s in S if s.endswith('.kt')]
    javas = [s for s in S if s.endswith('.java')]
    bad = set()
    subprocess.run(['rm', '-rf', work + '/kt', work + '/j'])
    t = time.time()
    if kts:
        with open(work + '/kargs', 'w') as f:
            for s in kts + javas: f.write(full(s) + '\n')
            f.write(rdir + '\n')
        run(['java', '-Xmx12g', '-cp', kc, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-d', work + '/kt', '-cp', kcp,
             '-no-stdlib', '-no-reflect', '-jvm-target', '1.8', '-Xskip-metadata-version-check', '-Xno-call-assertions', '-nowarn', '-Xnullability-annotations=@android.annotation:warn', '-Xnullability-annotations=@android.support.annotation:warn',
             '-Xplugin=' + ext, '-P', 'plugin:org.jetbrains.kotlin.android:package=com.dornevik.kdt,plugin:org.jetbrains.kotlin.android:variant=main;' + top + '/src/main/res,plugin:org.jetbrains.kotlin.android:experimental=true,plugin:org.jetbrains.kotlin.android:defaultCacheImplementation=hashMap',
             '@' + work + '/kargs'], work + '/klog')
        for line in open(work + '/klog', errors='replace'):
            m = re.match(r'^(\S+\.kt):(\d+):\d+: error: (.*)', line)
            if m:
                f = rel(m.group(1)); bad.add(f)
                errs.setdefault(f, (rnd, []))[1].append('line %s: %s' % (m.group(2), m.group(3)))
            elif line.startswith('error:') or line.startswith('exception:'):
                print('kotlinc:', line.strip()[:300])
    print(f'round {rnd}: {len(S)} files, kotlin {len(kts)} -> {len(bad)} bad ({time.time()-t:.0f}s)', flush=True)
    if bad:
        bad = cascade(S, bad)
        S = [s for s in S if s not in bad]; continue
    t = time.time()
    with open(work + '/jargs', 'w') as f:
        for s in javas: f.write(full(s) + '\n')
        for r in rfiles: f.write(r + '\n')
    run(['java', '-Xmx12g'] + (['-javaagent:' + lombok + '=ECJ'] if lombok else []) + ['-jar', ecj, '-1.8', '-proceedOnError', '-nowarn', '-encoding', 'UTF-8', '-d', work + '/j',
         '-cp', cp + ':' + work + '/kt', '@' + work + '/jargs'], work + '/jlog')
    lines = open(work + '/jlog', errors='replace').read().split('\n')
    for i, line in enumerate(lines):
        m = re.match(r'^\d+\. ERROR in (\S+\.java) \(at line (\d+)\)', line)
        if m:
            f = rel(m.group(1))
            if f.startswith(rdir): continue
            bad.add(f)
            msg = next((lines[k] for k in range(i + 1, min(i + 8, len(lines))) if lines[k] and not lines[k].startswith('\t') and '^' not in lines[k] and not lines[k].startswith('-----')), '')
            errs.setdefault(f, (rnd, []))[1].append('line %s: %s' % (m.group(2), msg.strip()))
    print(f'round {rnd}: java {len(javas)} -> {len(bad)} bad ({time.time()-t:.0f}s)', flush=True)
    if not bad and os.environ.get('JAVAC'):
        t = time.time()
        subprocess.run(['rm', '-rf', work + '/jc']); os.makedirs(work + '/jc')
        run(['javac', '-J-Xmx12g', '-source', '8', '-target', '8', '-nowarn', '-Xmaxerrs', '100000'] + (['-processorpath', lombok] if lombok else ['-proc:none']) + ['-encoding', 'UTF-8',
             '-d', work + '/jc', '-cp', cp + ':' + work + '/kt', '@' + work + '/jargs'], work + '/jclog')
        for line in open(work + '/jclog', errors='replace'):
            m = re.match(r'^(\S+\.java):(\d+): error: (.*)', line)
            if m:
                f = rel(m.group(1))
                if f.startswith(rdir): continue
                bad.add(f); errs.setdefault(f, (rnd, []))[1].append('line %s: javac: %s' % (m.group(2), m.group(3)))
        print(f'round {rnd}: javac -> {len(bad)} bad ({time.time()-t:.0f}s)', flush=True)
    if not bad: break
    bad = cascade(S, bad)
    S = [s for s in S if s not in bad]
open(out_file, 'w').write('\n'.join(sorted(S)) + '\n')
with open(work + '/errors.txt', 'w') as f:
    for k in sorted(errs):
        r, ms = errs[k]
        f.write(f'{k}  (round {r})\n' + ''.join(f'    {m}\n' for m in ms[:6]))
print('compiling:', len(S))
