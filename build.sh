#!/bin/sh
# Builds the app as Android's Gradle would, then runs mvn test
set -e
npm ci
mvn -q dependency:copy-dependencies
C=node_modules/@capacitor/android/capacitor/src/main T=$PWD/target/classes S= P=
mkdir -p $T target/gen
for a in target/dependency/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d; jar xf ../${a##*/}; cd $T; jar xf $OLDPWD/classes.jar)
  [ -d $d/res ] && S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\(.*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' target/dependency/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I target/dependency/android-all-*.jar -S src/main/res -S $C/res$S \
  -A src/main/assets -A $C/assets -F target/app.ap_ -J target/gen --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d $T -cp "$T:target/dependency/*" $(find $C/java target/gen -name '*.java')
mvn test "$@"
