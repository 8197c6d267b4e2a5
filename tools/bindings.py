"""Writes a view binding class, in the style of the Android build's, for each layout without one."""
import os, re, sys
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
layouts, sources, out = sys.argv[1:4]


def camel(name, upper):
    parts = [p for p in re.split(r"_", name) if p]
    text = "".join(p[0].upper() + p[1:] for p in parts)
    return text if upper else text[0].lower() + text[1:]


def full(tag):
    if "." in tag:
        return tag
    return ("android.webkit." if tag == "WebView" else
            "android.view." if tag in ("View", "ViewStub", "SurfaceView", "TextureView") else "android.widget.") + tag


def wrap(head, items, tail, indent):
    lines, line = [], head
    for i, item in enumerate(items):
        piece = item + ("," if i < len(items) - 1 else tail)
        if len(line) + 1 + len(piece) > 100 and not line.endswith("("):
            lines.append(line)
            line = " " * indent + piece
        else:
            line += ("" if line.endswith("(") else " ") + piece
    return "\n".join(lines + [line])


for file in sorted(os.listdir(layouts)):
    layout = file[:-4]
    package = "com.welmenia.media.%s" % layout.split("_")[0]
    name = camel(layout, True) + "Binding"
    path = os.path.join(package.replace(".", "/"), "databinding", name + ".java")
    if os.path.exists(os.path.join(sources, path)):
        continue
    root = ET.parse(os.path.join(layouts, file)).getroot()
    views = [(e.get(ANDROID + "id").split("/")[1], full(e.tag)) for e in root.iter()
             if e is not root and (e.get(ANDROID + "id") or "").startswith("@+id/")]
    root_type = full(root.tag).split(".")[-1]
    imports = sorted({full(root.tag)} | {t for _, t in views} | {
        "android.view.LayoutInflater", "android.view.View", "android.view.ViewGroup",
        "androidx.annotation.NonNull", "androidx.annotation.Nullable", "androidx.viewbinding.ViewBinding",
        package + ".R"})
    groups = [[i for i in imports if i.startswith("android.")], [i for i in imports if i.startswith("androidx.")],
              [i for i in imports if not i.startswith("android")]]
    fields = [(camel(i, False), t.split(".")[-1], i) for i, t in views]
    src = ["package %s.databinding;\n" % package]
    src += ["\n".join("import %s;" % i for i in g) + "\n" for g in groups if g]
    src.append("public final class %s implements ViewBinding {\n  @NonNull\n  private final %s rootView;\n"
               % (name, root_type))
    src += ["  @NonNull\n  public final %s %s;\n" % (t, f) for f, t, _ in fields]
    src.append(wrap("  private %s(" % name, ["@NonNull %s rootView" % root_type] +
                    ["@NonNull %s %s" % (t, f) for f, t, _ in fields], ") {", 6))
    src.append("    this.rootView = rootView;\n" + "".join("    this.%s = %s;\n" % (f, f) for f, _, _ in fields) + "  }\n")
    src.append("  @Override\n  @NonNull\n  public %s getRoot() {\n    return rootView;\n  }\n" % root_type)
    src.append("  @NonNull\n  public static %s inflate(@NonNull LayoutInflater inflater) {\n"
               "    return inflate(inflater, null, false);\n  }\n" % name)
    src.append("  @NonNull\n" + wrap("  public static %s inflate(" % name, [
        "@NonNull LayoutInflater inflater", "@Nullable ViewGroup parent", "boolean attachToParent"], ") {", 6) +
        "\n    View root = inflater.inflate(R.layout.%s, parent, false);\n    if (attachToParent) {\n"
        "      parent.addView(root);\n    }\n    return bind(root);\n  }\n" % layout)
    body = "".join("      id = R.id.%s;\n      %s %s = rootView.findViewById(id);\n      if (%s == null) {\n"
                   "        break missingId;\n      }\n\n" % (i, t, f, f) for f, t, i in fields)
    src.append("  @NonNull\n  public static %s bind(@NonNull View rootView) {\n    int id;\n    missingId: {\n%s"
               % (name, body) + wrap("      return new %s(" % name, ["(%s) rootView" % root_type] +
                                     [f for f, _, _ in fields], ");", 10) +
               "\n    }\n    String missingId = rootView.getResources().getResourceName(id);\n"
               "    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n  }\n}\n")
    os.makedirs(os.path.dirname(os.path.join(out, path)), exist_ok=True)
    with open(os.path.join(out, path), "w") as f:
        f.write("\n".join(src))
