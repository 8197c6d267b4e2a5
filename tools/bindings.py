"""Writes a view binding for each layout that has none committed: a field per view with an id, getRoot(), bind(View)."""
import os, sys
import xml.etree.ElementTree as ET

ID = "{http://schemas.android.com/apk/res/android}id"
layouts, sources, out = sys.argv[1:4]
camel = lambda name: "".join(p[0].upper() + p[1:] for p in name.split("_"))
field = lambda id: camel(id)[0].lower() + camel(id)[1:]
full = lambda tag: tag if "." in tag else ("android.view." if tag == "View" else "android.widget.") + tag

for file in os.listdir(layouts):
    pkg = "com.welmenia.media." + file.split("_")[0]
    name = camel(file[:-4]) + "Binding"
    path = os.path.join(pkg.replace(".", "/"), "databinding", name + ".java")
    root = ET.parse(os.path.join(layouts, file)).getroot()
    views = [(e.get(ID)[5:], full(e.tag)) for e in root.iter() if e is not root and e.get(ID, "").startswith("@+id/")]
    if not views or os.path.exists(os.path.join(sources, path)):
        continue
    os.makedirs(os.path.dirname(os.path.join(out, path)), exist_ok=True)
    open(os.path.join(out, path), "w").write(f"""package {pkg}.databinding;

import android.view.View;

public final class {name} implements androidx.viewbinding.ViewBinding {{
  private final {full(root.tag)} rootView;
{"".join(f"  public final {t} {field(i)};{chr(10)}" for i, t in views)}
  private {name}(View root) {{
    rootView = ({full(root.tag)}) root;
{"".join(f"    {field(i)} = root.findViewById({pkg}.R.id.{i});{chr(10)}" for i, _ in views)}  }}

  @Override
  public {full(root.tag)} getRoot() {{
    return rootView;
  }}

  public static {name} bind(View rootView) {{
    return new {name}(rootView);
  }}
}}
""")
