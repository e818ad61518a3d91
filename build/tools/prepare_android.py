#!/usr/bin/env python3
"""Prepares the Android side of the Maven build (run by build/libs).

Usage: prepare_android.py <project root> <build/libs target dir>

1. Unpacks every AAR in target/aars: classes.jar and libs/*.jar into target/classes,
   res/ into target/aar-res/<aar>/res (with the rewrites Debian's aapt v1 needs, below),
   assets/ into target/aar-res/~assets.
2. Runs aapt over src/main/res and the AARs' res and assets into target/resources.ap_ (the
   resource apk Robolectric loads) and target/r/R.txt.
3. Writes the R classes of the app (final ids) and of every library package (its own
   symbols, from the AAR's R.txt) into target/generated-sources/r.

aapt v1 (API 29 framework) needs these rewrites of newer AAR res: <id name=/> tags,
<macro> entries, format= on android: attrs inside declare-styleable, -v30+ folders,
android:lStar (put back into the R classes afterwards), forward @id references and
percent dimens.
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT, TARGET = sys.argv[1], sys.argv[2]
APP_PACKAGE = 'ru.telribex.driver'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = 0x01010647
AARS = os.path.join(TARGET, 'aars')
AAR_RES = os.path.join(TARGET, 'aar-res')
ASSETS = os.path.join(AAR_RES, '~assets')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
RDIR = os.path.join(TARGET, 'r')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')


def digest_tree(*paths):
    h = hashlib.sha1()
    for base in paths:
        if os.path.isfile(base):
            h.update(base.encode())
            h.update(open(base, 'rb').read())
            continue
        for d, dirs, files in sorted(os.walk(base)):
            dirs.sort()
            for f in sorted(files):
                p = os.path.join(d, f)
                h.update(p.encode())
                h.update(open(p, 'rb').read())
    return h.hexdigest()


def unpack_aars():
    stamp = os.path.join(TARGET, 'aars.stamp')
    names = sorted(f for f in os.listdir(AARS) if f.endswith('.aar'))
    key = '\n'.join(names + ['assets'])
    if os.path.exists(stamp) and open(stamp).read() == key:
        return names
    shutil.rmtree(AAR_RES, ignore_errors=True)
    os.makedirs(CLASSES, exist_ok=True)
    for name in names:
        out = os.path.join(AAR_RES, name[:-4])
        os.makedirs(out)
        with zipfile.ZipFile(os.path.join(AARS, name)) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    with zipfile.ZipFile(z.open(entry)) as jar:
                        for member in jar.namelist():
                            if member.endswith('/') or member.upper().startswith('META-INF/MANIFEST'):
                                continue
                            jar.extract(member, CLASSES)
                elif entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml'):
                    if not entry.endswith('/'):
                        z.extract(entry, out)
                elif entry.startswith('assets/') and not entry.endswith('/'):
                    z.extract(entry, ASSETS)
    rewrite_res(names)
    open(stamp, 'w').write(key)
    return names


def res_dirs(names):
    return [os.path.join(AAR_RES, n[:-4], 'res') for n in names
            if os.path.isdir(os.path.join(AAR_RES, n[:-4], 'res'))]


def rewrite_res(names):
    dirs = res_dirs(names)
    macros = {}
    ids = set()
    # drop folders for API 30 and above; collect macros and @+id names
    for res in dirs:
        for sub in os.listdir(res):
            m = re.search(r'-v(\d+)', sub)
            if m and int(m.group(1)) >= 30:
                shutil.rmtree(os.path.join(res, sub))
                continue
            if sub.startswith('raw'):
                continue
            for f in os.listdir(os.path.join(res, sub)):
                if not f.endswith('.xml'):
                    continue
                text = open(os.path.join(res, sub, f), encoding='utf-8').read()
                for mm in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[mm.group(1)] = mm.group(2).strip()
                ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', text))
    for res in dirs:
        for sub in os.listdir(res):
            if sub.startswith('raw'):
                continue
            for f in os.listdir(os.path.join(res, sub)):
                if not f.endswith('.xml'):
                    continue
                path = os.path.join(res, sub, f)
                text = open(path, encoding='utf-8').read()
                new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)
                new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', new)
                new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], new)
                new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                             r'<item name="\1" type="dimen">\2</item>', new)
                new = re.sub(r'\s*<attr\b[^>]*name="android:lStar"[^>]*/>', '', new)
                new = re.sub(r'\s+android:lStar="[^"]*"', '', new)
                if '<declare-styleable' in new:
                    new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', fix_styleable, new,
                                 flags=re.S)
                if new != text:
                    open(path, 'w', encoding='utf-8').write(new)
    ids_dir = os.path.join(AAR_RES, '~ids', 'res', 'values')
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, 'aar_ids.xml'), 'w') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            out.write('    <item type="id" name="%s"/>\n' % i)
        out.write('</resources>\n')


def fix_styleable(match):
    block = match.group(0)
    seen = set()

    def attr(m):
        name = re.search(r'name="([^"]+)"', m.group(0)).group(1)
        if name in seen:
            return ''
        seen.add(name)
        tag = m.group(0)
        if name.startswith('android:'):
            tag = re.sub(r'\s+format="[^"]*"', '', tag)
        return tag
    return re.sub(r'<attr\b[^>]*/>', attr, block)


def manifest_package(path):
    text = open(path, encoding='utf-8').read()
    m = re.search(r'package="([^"]+)"', text)
    return m.group(1) if m else None


def run_aapt(names):
    dirs = res_dirs(names)
    dirs.sort(key=lambda d: (0 if '/material-' in d else 1, d))
    dirs.append(os.path.join(AAR_RES, '~ids', 'res'))
    os.makedirs(RDIR, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK, '-S', APP_RES]
    for d in dirs:
        cmd += ['-S', d]
    if os.path.isdir(os.path.join(ASSETS, 'assets')):
        cmd += ['-A', os.path.join(ASSETS, 'assets')]
    cmd += ['-F', os.path.join(TARGET, 'resources.ap_'), '--output-text-symbols', RDIR,
            '-J', RDIR]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')


def read_rtxt(path):
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        jtype, rtype, name, value = parts
        symbols[(rtype, name)] = (jtype, value.strip())
    return symbols


def restore_lstar(final, lib):
    """Adds android:lStar back to the styleables that the library declares with it."""
    for (rtype, name), (jtype, value) in list(lib.items()):
        if rtype != 'styleable' or not name.endswith('_android_lStar'):
            continue
        parent = name[:-len('_android_lStar')]
        if (rtype, name) in final or ('styleable', parent) not in final:
            continue
        old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', final[('styleable', parent)][1])]
        new = sorted(old + [LSTAR])
        final[('styleable', parent)] = ('int[]', '{ %s }' % ', '.join('0x%08x' % v for v in new))
        for (t, n), (jt, v) in list(final.items()):
            if t == 'styleable' and jt == 'int' and n.startswith(parent + '_'):
                index = int(v)
                if index < len(old) and n[len(parent) + 1:] != '' and is_child(final, parent, n):
                    final[(t, n)] = (jt, str(new.index(old[index])))
        final[(rtype, name)] = ('int', str(new.index(LSTAR)))


def is_child(final, parent, name):
    # a styleable Foo_bar belongs to Foo unless a longer styleable Foo_x prefixes it
    for (t, n), (jt, _) in final.items():
        if t == 'styleable' and jt == 'int[]' and n != parent and n.startswith(parent + '_') \
                and name.startswith(n + '_'):
            return False
    return True


def write_r(package, symbols, final_fields):
    mod = 'public static final ' if final_fields else 'public static '
    by_type = {}
    for (rtype, name), (jtype, value) in symbols.items():
        by_type.setdefault(rtype, []).append((name, jtype, value))
    out_dir = os.path.join(GEN, *package.split('.'))
    os.makedirs(out_dir, exist_ok=True)
    lines = ['/* Generated by build/tools/prepare_android.py from aapt\'s R.txt. */',
             'package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for name, jtype, value in sorted(by_type[rtype]):
            lines.append('    %s%s %s = %s;' % (mod, jtype, name, value))
        lines.append('  }')
    lines.append('}')
    open(os.path.join(out_dir, 'R.java'), 'w').write('\n'.join(lines) + '\n')


def main():
    names = unpack_aars()
    key = digest_tree(APP_RES, MANIFEST, os.path.abspath(__file__)) + '\n'.join(names)
    stamp = os.path.join(TARGET, 'res.stamp')
    if os.path.exists(stamp) and open(stamp).read() == key and os.path.isdir(GEN):
        return
    run_aapt(names)
    final = read_rtxt(os.path.join(RDIR, 'R.txt'))
    libs = {}
    for n in names:
        base = os.path.join(AAR_RES, n[:-4])
        rtxt = os.path.join(base, 'R.txt')
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        pkg = manifest_package(os.path.join(base, 'AndroidManifest.xml'))
        lib = read_rtxt(rtxt)
        restore_lstar(final, lib)
        libs.setdefault(pkg, {}).update(lib)
    shutil.rmtree(GEN, ignore_errors=True)
    write_r(APP_PACKAGE, final, True)
    for pkg, lib in libs.items():
        if pkg == APP_PACKAGE:
            continue
        write_r(pkg, {k: final[k] for k in lib if k in final}, False)
    open(stamp, 'w').write(key)


main()
