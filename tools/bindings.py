"""Writes a view binding, in the style of the Android build's, for each layout that has none committed."""
import os, re, shutil, sys
import xml.etree.ElementTree as ET

ID = "{http://schemas.android.com/apk/res/android}id"
layouts, sources, out = sys.argv[1:4]
shutil.rmtree(out, ignore_errors=True)
camel = lambda name: "".join(p[0].upper() + p[1:] for p in name.split("_") if p)
full = lambda tag: tag if "." in tag else ("android.view." if tag == "View" else "android.widget.") + tag


def wrap(head, items, tail, indent):
    line, lines = head, []
    for i, item in enumerate(items):
        item += "," if i < len(items) - 1 else tail
        if len(line) + len(item) >= 100 and not line.endswith("("):
            lines.append(line)
            line = " " * (indent - 1)
        line += ("" if line.endswith("(") else " ") + item
    return "\n".join(lines + [line])


for file in sorted(os.listdir(layouts)):
    layout = file[:-4]
    pkg = "com.welmenia.media." + layout.split("_")[0]
    name = camel(layout) + "Binding"
    path = os.path.join(pkg.replace(".", "/"), "databinding", name + ".java")
    root = ET.parse(os.path.join(layouts, file)).getroot()
    views = sorted((e.get(ID)[5:], full(e.tag)) for e in root.iter() if e is not root and (e.get(ID) or "")[:5] == "@+id/")
    if not views or os.path.exists(os.path.join(sources, path)):
        continue
    rt = full(root.tag).split(".")[-1]
    imports = sorted({full(root.tag), pkg + ".R", "android.view.LayoutInflater", "android.view.View",
                      "android.view.ViewGroup", "androidx.annotation.NonNull", "androidx.annotation.Nullable",
                      "androidx.viewbinding.ViewBinding"} | {t for _, t in views})
    groups = [[i for i in imports if re.match(p, i)] for p in (r"android\.", r"androidx\.", r"(?!android)")]
    fields = [(camel(i)[0].lower() + camel(i)[1:], t.split(".")[-1], i) for i, t in views]
    nn = "  @NonNull\n"
    src = ["package %s.databinding;\n" % pkg] + ["".join("import %s;\n" % i for i in g) for g in groups if g] + [
        "public final class %s implements ViewBinding {\n%s  private final %s rootView;\n" % (name, nn, rt)] + [
        "%s  public final %s %s;\n" % (nn, t, f) for f, t, _ in fields] + [
        wrap("  private %s(" % name, ["@NonNull %s rootView" % rt] + ["@NonNull %s %s" % (t, f) for f, t, _ in fields],
             ") {", 6) + "\n    this.rootView = rootView;\n" + "".join("    this.%s = %s;\n" % (f, f) for f, _, _ in fields)
        + "  }\n",
        "  @Override\n%s  public %s getRoot() {\n    return rootView;\n  }\n" % (nn, rt),
        "%s  public static %s inflate(@NonNull LayoutInflater inflater) {\n    return inflate(inflater, null, false);\n"
        "  }\n" % (nn, name),
        nn + wrap("  public static %s inflate(" % name, ["@NonNull LayoutInflater inflater", "@Nullable ViewGroup parent",
                                                         "boolean attachToParent"], ") {", 6) +
        "\n    View root = inflater.inflate(R.layout.%s, parent, false);\n    if (attachToParent) {\n      parent.addView("
        "root);\n    }\n    return bind(root);\n  }\n" % layout,
        "%s  public static %s bind(@NonNull View rootView) {\n    int id;\n    missingId: {\n" % (nn, name) + "".join(
            "      id = R.id.%s;\n      %s %s = rootView.findViewById(id);\n      if (%s == null) {\n        break missingId;"
            "\n      }\n\n" % (i, t, f, f) for f, t, i in fields) +
        wrap("      return new %s(" % name, ["(%s) rootView" % rt] + [f for f, _, _ in fields], ");", 10) +
        "\n    }\n    String missingId = rootView.getResources().getResourceName(id);\n    throw new NullPointerException("
        "\"Missing required view with ID: \".concat(missingId));\n  }\n}\n"]
    os.makedirs(os.path.dirname(os.path.join(out, path)), exist_ok=True)
    open(os.path.join(out, path), "w").write("\n".join(src))
