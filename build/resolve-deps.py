#!/usr/bin/env python3
"""Flattens the dependency graph of the libraries in build/libraries.txt into plain Maven entries.

Maven does not read Gradle module metadata, so AndroidX and other Kotlin multiplatform libraries do
not resolve as they come. This reads each library's .module file (its POM where it has none), picks
the Android or JVM runtime variant, follows `available-at` to the platform artifact, lets the highest
version of each module win, and prints <dependency> entries with their type (aar or jar) and no
transitive resolution, to be pasted between the markers in pom.xml.

Usage: python3 build/resolve-deps.py [libraries.txt | test-libraries.txt] > /tmp/deps.xml
(test entries already among the main ones are to be left out by hand)
"""
import json, os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = os.environ.get("MAVEN_REPO", "https://repo.maven.apache.org/maven2")
CACHE = os.path.expanduser("~/.cache/ray-resolve")
CONSTRAINTS = {}
NONE = "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
HERE = os.path.dirname(os.path.abspath(__file__))


def fetch(path):
    local = os.path.join(CACHE, path)
    if os.path.exists(local):
        with open(local, "rb") as f:
            data = f.read()
        return data or None
    try:
        with urllib.request.urlopen(f"{REPO}/{path}", timeout=60) as r:
            data = r.read()
    except Exception:
        data = b""
    os.makedirs(os.path.dirname(local), exist_ok=True)
    with open(local, "wb") as f:
        f.write(data)
    return data or None


def base(g, a, v):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"


def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]


def pick_variant(variants):
    def score(v):
        at = v.get("attributes", {})
        if at.get("org.gradle.category", "library") != "library":
            return -1
        if at.get("org.gradle.usage") not in ("java-runtime", None):
            return -1
        plat = at.get("org.jetbrains.kotlin.platform.type")
        return {"androidJvm": 3, None: 2, "jvm": 1}.get(plat, -1)
    best = max(variants, key=score, default=None)
    return best if best is not None and score(best) >= 0 else None


def module_info(g, a, v):
    """Returns (group, artifact, version, type, [(g, a, v)]) of the artifact that holds the classes."""
    data = fetch(base(g, a, v) + ".module")
    if data:
        m = json.loads(data)
        var = pick_variant(m.get("variants", []))
        if var is None:
            return (g, a, v, None, [])
        if "available-at" in var:
            at = var["available-at"]
            return module_info(at["group"], at["module"], at["version"])
        deps = []
        for d in var.get("dependencies", []):
            if d.get("attributes", {}).get("org.gradle.category") in ("platform", "enforced-platform"):
                continue
            ver = d.get("version", {})
            dv = ver.get("strictly") or ver.get("requires") or ver.get("prefers")
            if dv:
                deps.append((d["group"], d["module"], dv))
        for d in var.get("dependencyConstraints", []):
            ver = d.get("version", {})
            dv = ver.get("strictly") or ver.get("requires")
            if dv:
                CONSTRAINTS.setdefault((g, a, v), []).append((d["group"], d["module"], dv))
        files = var.get("files", [])
        kind = None
        for f in files:
            if f["url"].endswith(".aar"):
                kind = "aar"
            elif f["url"].endswith(".jar") and kind is None:
                kind = "jar"
        return (g, a, v, kind, deps)
    return pom_info(g, a, v)


def pom_info(g, a, v):
    data = fetch(base(g, a, v) + ".pom")
    if not data:
        return (g, a, v, "missing", [])
    ns = {"m": "http://maven.apache.org/POM/4.0.0"}
    root = ET.fromstring(data)
    props = {"project.version": v, "pom.version": v}
    parent = root.find("m:parent", ns)
    managed = {}
    if parent is not None:
        pg, pa, pv = (parent.find(f"m:{t}", ns).text for t in ("groupId", "artifactId", "version"))
        props.setdefault("project.parent.version", pv)
        pp = fetch(base(pg, pa, pv) + ".pom")
        if pp:
            proot = ET.fromstring(pp)
            for p in proot.findall("m:properties/*", ns):
                props[p.tag.split("}")[1]] = (p.text or "").strip()
            for d in proot.findall("m:dependencyManagement/m:dependencies/m:dependency", ns):
                managed[(d.findtext("m:groupId", "", ns), d.findtext("m:artifactId", "", ns))] = d.findtext("m:version", "", ns)
    for p in root.findall("m:properties/*", ns):
        props[p.tag.split("}")[1]] = (p.text or "").strip()
    for d in root.findall("m:dependencyManagement/m:dependencies/m:dependency", ns):
        managed[(d.findtext("m:groupId", "", ns), d.findtext("m:artifactId", "", ns))] = d.findtext("m:version", "", ns)

    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    kind = root.findtext("m:packaging", "jar", ns)
    kind = "aar" if kind == "aar" else ("jar" if kind in ("jar", "bundle") else None)
    deps = []
    for d in root.findall("m:dependencies/m:dependency", ns):
        if d.findtext("m:scope", "compile", ns) not in ("compile", "runtime"):
            continue
        if d.findtext("m:optional", "false", ns) == "true":
            continue
        dg, da = sub(d.findtext("m:groupId", "", ns)), sub(d.findtext("m:artifactId", "", ns))
        dv = sub(d.findtext("m:version", "", ns) or managed.get((dg, da), ""))
        dv = dv.strip("[]()").split(",")[0]
        if dv:
            deps.append((dg, da, dv))
    return (g, a, v, kind, deps)


def main():
    roots = []
    name = sys.argv[1] if len(sys.argv) > 1 else "libraries.txt"
    scope = "<scope>test</scope>" if name.startswith("test") else ""
    with open(os.path.join(HERE, name)) as f:
        for line in f:
            line = line.split("#")[0].strip()
            if line:
                roots.append(tuple(line.split(":")))
    pinned = {(g, a): v for g, a, v in roots}
    chosen, queue = {}, list(roots)
    while queue:
        while queue:
            g, a, v = queue.pop()
            v = pinned.get((g, a), v)
            if (g, a) in chosen and vkey(chosen[(g, a)]) >= vkey(v):
                continue
            chosen[(g, a)] = v
            queue.extend(module_info(g, a, v)[4])
        # a library's constraints lift the versions of its siblings that are in the graph
        for (g, a), v in list(chosen.items()):
            info = module_info(g, a, v)
            for cg, ca, cv in CONSTRAINTS.get(info[:3], []):
                if (cg, ca) in chosen and (cg, ca) not in pinned and vkey(chosen[(cg, ca)]) < vkey(cv):
                    queue.append((cg, ca, cv))
    out = {}
    for (g, a), v in sorted(chosen.items()):
        info = module_info(g, a, v)
        if info[3] is None:
            continue
        if info[3] == "missing":
            sys.exit(f"not served: {g}:{a}:{v} (pin a served version in libraries.txt)")
        out[(info[0], info[1])] = (info[2], info[3])
    for (g, a), (v, t) in sorted(out.items()):
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
              f"{'<type>aar</type>' if t == 'aar' else ''}{scope}{NONE}</dependency>")


if __name__ == "__main__":
    main()
