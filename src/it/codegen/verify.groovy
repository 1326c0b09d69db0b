def classes = new File(basedir, 'target/classes/com/example/orders')
['Order', 'Cancel', 'Money', 'OrdersHandler'].each { assert new File(classes, it + '.class').isFile() }
assert new File(basedir, 'src/main/java/com/example/orders/OrdersHandler.java').text.contains('public void onOrder( Order message )')
assert new File(basedir, 'target/schema/com/example/orders/orders.xml').text == new File(basedir, 'src/main/models/orders.xml').text
