#!/usr/bin/env python3
"""Finds the files that compile together: runs `mvn compile`, adds each file with an error to
build/excluded.txt, and repeats until the build passes. Lines already in the list stay.

Usage: python3 build/closure.py [--reset] [--reclaim] [--keep path ...]
  --reset  empties the section "Not compiling yet" of the first commit's files first (the files
           kept out on purpose, and pieces moved out of them into files of their own, stay out)
  --reclaim  first takes back the listed files that show no error of their own with all listed
             files in (a file may fail only because of another one that fails)
  --keep   paths that must stay in: the run stops if one fails
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "build", "excluded.txt")
MARK = "# Not compiling yet"
ERR = re.compile(r"app-src/(\S+?\.(?:kt|java))[:\[(]")


def read():
    with open(LIST) as f:
        return [l.rstrip("\n") for l in f]


def first_commit_files():
    first = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], cwd=ROOT, capture_output=True, text=True).stdout.split()[-1]
    names = subprocess.run(["git", "ls-tree", "-r", "--name-only", first], cwd=ROOT, capture_output=True, text=True).stdout
    return set(names.split("\n"))


def compile_errors(first):
    r = subprocess.run(["mvn", "-q", "-o", "compile"], cwd=ROOT, capture_output=True, text=True)
    out = re.sub(r"\x1b\[[0-9;]*m", "", r.stdout + r.stderr)
    return r.returncode, out, {"src/main/java/" + m.group(1) for m in ERR.finditer(out)} & first


def reclaim(first):
    """Takes back each listed file that shows no error of its own with all listed files in; the
    closure then leaves out again what fails without the others."""
    lines = read()
    cut = next(i for i, l in enumerate(lines) if l.startswith(MARK))
    listed = [l for l in lines[cut + 1:] if l in first]
    with open(LIST, "w") as f:
        f.write("".join(l + "\n" for l in lines if l not in first or l in lines[:cut]))
    _, _, bad = compile_errors(first)
    back = [l for l in listed if l not in bad]
    with open(LIST, "w") as f:
        f.write("".join(l + "\n" for l in lines if l not in back))
    return back


def main():
    first = first_commit_files()
    keep = set(sys.argv[sys.argv.index("--keep") + 1:]) if "--keep" in sys.argv else set()
    if "--reset" in sys.argv:
        # Pieces of the first commit moved into files of their own stay listed until they compile.
        lines = read()
        cut = next(i for i, l in enumerate(lines) if l.startswith(MARK))
        moved = [l for l in lines[cut + 1:] if l.strip() and l not in first]
        with open(LIST, "w") as f:
            f.write("".join(l + "\n" for l in lines[:cut + 1] + moved))
    if "--reclaim" in sys.argv:
        print(f"taking back {len(reclaim(first))} files that show no error of their own")
    for round_ in range(1, 100):
        r = subprocess.run(["mvn", "-q", "-o", "compile"], cwd=ROOT, capture_output=True, text=True)
        out = re.sub(r"\x1b\[[0-9;]*m", "", r.stdout + r.stderr)
        # Only the first commit's files are left out; an error in a file written since is a clash to
        # look at, and it often goes once the first commit's files it clashes with are out.
        bad = sorted({"src/main/java/" + m.group(1) for m in ERR.finditer(out)} & first)
        if r.returncode == 0:
            print(f"round {round_}: the build passes")
            return
        if not bad:
            sys.exit("errors only in files written since the first commit:\n" + out[-6000:])
        stuck = [b for b in bad if b in keep]
        if stuck:
            sys.exit("these must compile:\n" + "\n".join(stuck) + "\n" + out[-4000:])
        lines = read()
        have = set(l.split("#")[0].strip() for l in lines)
        new = [b for b in bad if b not in have]
        if not new:
            sys.exit("errors only in files already excluded?\n" + out[-4000:])
        with open(LIST, "a") as f:
            f.write("".join(b + "\n" for b in new))
        print(f"round {round_}: {len(new)} more excluded")


if __name__ == "__main__":
    main()
