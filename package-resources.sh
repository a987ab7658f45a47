#!/bin/bash
# Packages the app into target/emp.ap_ at R.java's ids, against the android-all jar $1; unpacks the AAR $2's classes.
set -e
R=src/main/java/com/almerel/emp/R.java
mkdir -p target/res/values target/res/drawable target/res/raw
awk 'BEGIN { print "<resources>" } / class / { t = $5 } / int / { sub(";", "", $6); print "<public type=\"" t "\" name=\"" $4 "\" id=\"" $6 "\"/>" }
    END { print "</resources>" }' $R > target/res/values/public.xml
cd target
for p in @expo/vector-icons@14.1.0 expo-router@5.1.11 @react-navigation/elements@2.9.47; do
    d=node_modules/${p%@*}
    mkdir -p $d
    tar xzf "$(npm pack -q --pack-destination . $p)" -C $d --strip-components=1
done
for f in $(find node_modules -name '*.png' -o -name '*.ttf'); do
    n=$(echo "${f%.*}" | tr A-Z/ a-z_ | tr -cd a-z0-9_)
    grep -q " $n = " ../$R || continue
    [ "${f##*.}" = png ] && t=drawable || t=raw
    cp $f res/$t/$n.${f##*.}
done
jar xf "$2" classes.jar
cd ..
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S target/res --auto-add-overlay -I "$1" -F target/emp.ap_
