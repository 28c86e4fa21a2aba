#!/usr/bin/env python3
"""Finds which source files compile together and writes the rest into README.md's list
"Not yet in the build" (the list build/prepare.sh leaves out).

Run from the project's root: python3 build/settle.py [--keep-reasons]
It compiles everything, moves each file with an error (and each file naming a class declared in a
moved file) to the list, and repeats until the compile passes. Files once listed are tried again
on every run.
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BUILD = "/tmp/b-settle"
README = os.path.join(ROOT, "README.md")
HEAD, ITEM = "## Not yet in the build", re.compile(r"^- `src/main/java/([^`]*)`")
ERR = re.compile(r"^\[ERROR\] (?:file://)?%s/src-ready/(\S+?\.(?:kt|java))[:\[]" % re.escape(BUILD))


def read_list():
    lines = open(README, encoding="utf-8").read().split("\n")
    start = lines.index(HEAD)
    end = next((i for i in range(start + 1, len(lines)) if lines[i].startswith("## ")), len(lines))
    return lines, start, end


def write_list(pending, why):
    lines, start, end = read_list()
    first = set(subprocess.run(["git", "ls-tree", "-r", "--name-only", "b69fa8d", "src/main/java"], cwd=ROOT,
                               capture_output=True, text=True).stdout.split())
    body = ["", "These files wait for classes or fixes that are not in the build yet; `python3 build/settle.py` "
            "recomputes this list.", ""]
    for p in sorted(pending):
        tag = "" if "src/main/java/" + p in first else " (new)"
        body.append("- `src/main/java/%s`%s — %s" % (p, tag, why.get(p, "needs a file listed here")))
    body.append("")
    open(README, "w", encoding="utf-8").write("\n".join(lines[:start + 1] + body + lines[end:]))


def compile_errors():
    r = subprocess.run(["mvn", "-B", "-q", "-o", "compile", "-DbuildDir=" + BUILD], cwd=ROOT,
                       capture_output=True, text=True, env=dict(os.environ, MAVEN_OPTS="-Xmx4g"))
    errs = {}
    for line in r.stdout.splitlines():
        m = ERR.match(line)
        if m:
            errs.setdefault(m.group(1), line.split(": ", 1)[-1][:160])
    if r.returncode and not errs:
        sys.exit("build failed without a source error:\n" + r.stdout[-3000:])
    return errs


def source(path):
    full = os.path.join(ROOT, "src/main/java", path)
    return open(full, encoding="utf-8", errors="replace").read() if os.path.exists(full) else ""


def code_only(src):
    """The source less its comments and string literals."""
    return re.sub(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"', " ", src, flags=re.S)


def declared(path):
    src = source(path)
    return set(re.findall(r"^(?:(?:public|open|abstract|data|sealed|internal|final|enum|annotation)\s+)*"
                          r"(?:class|interface|object)\s+([A-Z]\w*)", src, re.M))


def main():
    pending, why = set(), {}
    while True:
        everything = set()
        for d, _, fs in os.walk(os.path.join(ROOT, "src/main/java")):
            for f in fs:
                everything.add(os.path.relpath(os.path.join(d, f), os.path.join(ROOT, "src/main/java")))
        pending &= everything
        write_list(pending, why)
        errs = compile_errors()
        new = {p for p in errs if p in everything} - pending
        if not errs:
            break
        if not new:
            sys.exit("errors outside src/main/java (stubs?):\n" + "\n".join("%s: %s" % e for e in errs.items()))
        for p in new:
            why[p] = errs[p]
        names = set().union(*(declared(p) for p in new))
        pat = re.compile(r"\b(%s)\b" % "|".join(sorted(names))) if names else None
        for p in everything - pending - new:
            if pat and pat.search(code_only(source(p))):
                why[p] = "uses a class of a file listed here"
                new.add(p)
        pending |= new
        print("left out:", len(pending), flush=True)
    print("compiles with", len(everything) - len(pending), "of", len(everything), "files left in")


if __name__ == "__main__":
    main()
