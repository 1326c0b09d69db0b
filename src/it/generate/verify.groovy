def gen = 'com/example/gen/'
['Order', 'Invoice'].each {
    assert new File(basedir, "target/generated-sources/nvx-esm/$gen${it}.java").isFile()
    assert new File(basedir, "target/classes/$gen${it}.class").isFile()
}
assert new File(basedir, "src/main/java/${gen}OrdersHandler.java").text.contains('onOrder( Order message )')
assert new File(basedir, "target/classes/${gen}OrdersHandler.class").isFile()
assert new File(basedir, "src/main/java/${gen}BillingHandler.java").text.contains('// edited')
assert new File(basedir, "target/classes/${gen}orders.xml").isFile()
assert !new File(basedir, 'target/classes/com/example/orders').exists()
