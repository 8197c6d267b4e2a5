#!/bin/sh
# Run by Maven: unpacks the AARs, makes R with Debian's aapt and writes the view bindings.
set -e
a=target/aars
g=target/generated-sources/app
# only this build's AARs: unpacked, then removed so Maven copies them anew
rm -rf $a/*/ $g
for f in $a/*.aar; do unzip -qo "$f" -d "${f%.aar}" && rm "$f"; done
# aapt v1 knows neither aapt2's <id/> tag nor a format on an android: attr
sed -i -E 's/<id\b/<item type="id"/g; s/(<attr) format="[^"]*"( name="android:)/\1\2/g' $a/*/res/values*/*.xml
# the project's own injecter replaces the AAR's placeholder
for j in $a/*/classes.jar $a/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'a/TheRouterServiceProvideInjecter*' -d target/classes; done
pkgs=$(for d in $a/*/; do [ -s $d/R.txt ] && sed -nE 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml | head -1; done | tr '\n' ':')
mkdir -p $g
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml \
  -S src/main/res $(printf -- '-S %s ' $a/*/res) -A src/main/assets -J $g -F target/resources.ap_ \
  --extra-packages ${pkgs}com.welmenia.media.news:com.welmenia.media.video:com.welmenia.media.webview:com.welmenia.media.style
python3 tools/bindings.py src/main/res/layout src/main/java $g
